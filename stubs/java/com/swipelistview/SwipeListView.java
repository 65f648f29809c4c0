package com.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeListView extends ListView {
    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
    }

    public void closeOpenedItems() {
    }

    public void setSwipeMode(int mode) {
    }

    public void setSwipeActionLeft(int action) {
    }

    public void setSwipeActionRight(int action) {
    }

    public void setOffsetLeft(float offset) {
    }

    public void setAnimationTime(long time) {
    }

    public void setSwipeOpenOnLongPress(boolean open) {
    }
}
