package com.oblavio.wthr.circuler_seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The hour dial of the info page: a ring for a 12-hour face with 12 o'clock at the top, the part
 * from 12 o'clock to the progress filled with the colours of setCircleFillColor, and a pointer at
 * the progress that carries the weather icon and the time text. The progress counts minutes from
 * 0 to 719; a finger that takes the pointer and drags it along the ring moves the progress, which
 * wraps from 719 to 0 at 12 o'clock.
 */
public class CircularSeekBar extends View {

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    /** Minutes on one turn of the dial. */
    private static final int MAX = 720;

    private int progress;
    private OnCircularSeekBarChangeListener listener;
    private boolean tracking = false;
    private int[] fillColors;
    private float[] fillPositions;
    private String pointerText = "";
    private Drawable pointerImage;

    private final float density;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(12 * density);
        trackPaint.setColor(0x40FFFFFF);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(12 * density);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setColor(Color.WHITE);
        tickPaint.setColor(0xB0FFFFFF);
        tickPaint.setStrokeWidth(2 * density);
        pointerPaint.setColor(Color.WHITE);
        pointerPaint.setShadowLayer(3 * density, 0, density, 0x60000000);
        textPaint.setColor(0xFF263238);
        textPaint.setTextSize(9 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** The colours go round the ring from 12 o'clock, at the given fractions of the turn. */
    public void setCircleFillColor(int[] colors, float[] positions) {
        fillColors = colors;
        fillPositions = positions;
        invalidate();
    }

    public void setPointerText(String text) {
        pointerText = text == null ? "" : text;
        invalidate();
    }

    /**
     * The image is a drawable of the app named like the weather icons (e.g. "icon_01d"); a name
     * with no such drawable leaves the pointer without an image.
     */
    public void setPointerImage(String name) {
        int id = name == null ? 0 : getResources().getIdentifier(name, "drawable", getContext().getPackageName());
        pointerImage = id == 0 ? null : getResources().getDrawable(id);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** Moves the pointer without telling the listener, which hears only what a finger does. */
    public void setProgress(int progress) {
        this.progress = ((progress % MAX) + MAX) % MAX;
        invalidate();
    }

    private float pointerRadius() {
        return 27 * density;
    }

    private float ringRadius() {
        return Math.min(getWidth(), getHeight()) / 2f - pointerRadius() - 2 * density;
    }

    /** The pointer's angle in degrees, clockwise from 12 o'clock. */
    private float angle() {
        return progress * 360f / MAX;
    }

    private float pointerX() {
        return getWidth() / 2f + ringRadius() * (float) Math.sin(Math.toRadians(angle()));
    }

    private float pointerY() {
        return getHeight() / 2f - ringRadius() * (float) Math.cos(Math.toRadians(angle()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = ringRadius();
        if (radius <= 0) {
            return;
        }
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(ring, trackPaint);

        if (fillColors != null && fillColors.length > 1) {
            SweepGradient gradient = new SweepGradient(cx, cy, fillColors, fillPositions);
            Matrix rotate = new Matrix();
            rotate.setRotate(-90, cx, cy);
            gradient.setLocalMatrix(rotate);
            fillPaint.setShader(gradient);
        }
        canvas.drawArc(ring, -90, angle(), false, fillPaint);

        // a mark at each hour, longer at 12, 3, 6 and 9
        float inner = radius - trackPaint.getStrokeWidth();
        for (int hour = 0; hour < 12; hour++) {
            double a = Math.toRadians(hour * 30);
            float length = (hour % 3 == 0 ? 8 : 4) * density;
            canvas.drawLine(cx + (inner - length) * (float) Math.sin(a), cy - (inner - length) * (float) Math.cos(a),
                    cx + inner * (float) Math.sin(a), cy - inner * (float) Math.cos(a), tickPaint);
        }

        float px = pointerX();
        float py = pointerY();
        float pr = pointerRadius();
        canvas.drawCircle(px, py, pr, pointerPaint);
        if (pointerImage != null) {
            int half = (int) (pr * 0.55f);
            int top = (int) (py - pr * 0.8f);
            pointerImage.setBounds((int) px - half, top, (int) px + half, top + 2 * half);
            pointerImage.draw(canvas);
        }
        canvas.drawText(pointerText, px, py + pr * 0.65f, textPaint);
    }

    /**
     * A touch that lands on the pointer takes it; while it moves, the progress follows the
     * finger's angle round the centre. The pager behind does not get the drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float dx = event.getX() - pointerX();
                float dy = event.getY() - pointerY();
                if (dx * dx + dy * dy > 2.25f * pointerRadius() * pointerRadius()) {
                    return false;
                }
                tracking = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    double degrees = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
                    int minutes = (int) Math.round((degrees + 360) % 360 * MAX / 360) % MAX;
                    if (minutes != progress) {
                        progress = minutes;
                        invalidate();
                        if (listener != null) {
                            listener.onProgressChanged(this, progress, true);
                        }
                    }
                }
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                    return true;
                }
                return false;
            default:
                return tracking;
        }
    }
}
