// Stand-in for the swipe list view library (not served by a registry): a ListView whose row tap
// calls onClickFrontView, and whose long press (when enabled) or left swipe opens the row: its
// "front" view slides left to show the "back" view under it. One row is open at a time; the back
// view's buttons take touches only while their row is open.
package com.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

public class SwipeListView extends ListView {

    private BaseSwipeListViewListener listener;
    private boolean openOnLongPress;
    private float offsetLeft;
    private long animationTime;
    private int openedPosition = INVALID_POSITION;
    private float downX;
    private int downPosition = INVALID_POSITION;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onClickFrontView(position);
                }
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!openOnLongPress) {
                    return false;
                }
                open(position);
                return true;
            }
        });
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Only a left swipe opens a row here, whatever the mode and actions.
     */
    public void setSwipeMode(int mode) {
    }

    public void setSwipeActionLeft(int action) {
    }

    public void setSwipeActionRight(int action) {
    }

    /**
     * How much of the front view stays in sight when the row is open.
     */
    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
    }

    public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
        this.openOnLongPress = openOnLongPress;
    }

    public void closeOpenedItems() {
        if (openedPosition == INVALID_POSITION) {
            return;
        }
        int position = openedPosition;
        openedPosition = INVALID_POSITION;
        View front = part(position, "front");
        if (front != null) {
            front.animate().translationX(0).setDuration(animationTime);
        }
        if (listener != null) {
            listener.onClosed(position, false);
        }
    }

    private void open(int position) {
        if (listener != null) {
            listener.onStartOpen(position, 0, false);
        }
        closeOpenedItems();
        View front = part(position, "front");
        if (front == null) {
            return;
        }
        openedPosition = position;
        front.animate().translationX(Math.min(0, offsetLeft - getWidth())).setDuration(animationTime);
        if (listener != null) {
            listener.onOpened(position, false);
        }
    }

    /** The row's view with the given id name ("front" or "back"), or null when it is off screen. */
    private View part(int position, String name) {
        View row = getChildAt(position - getFirstVisiblePosition());
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return row == null ? null : row.findViewById(id);
    }

    /**
     * A closed row takes the touch whole, so a tap or swipe on it reaches the list (row tap,
     * long press, swipe) and not the buttons of the back view lying under its front view. An
     * open row, or one without a visible front view, lets its own views have the touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            View front = part(position, "front");
            if (position != openedPosition && front != null && front.getVisibility() == VISIBLE) {
                super.onInterceptTouchEvent(event);
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downPosition = pointToPosition((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (downPosition != INVALID_POSITION && -dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4) {
                    open(downPosition);
                    downPosition = INVALID_POSITION;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
