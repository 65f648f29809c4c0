/*
 * Draws the sunrise-to-sunset half dial. onDraw fits the largest upper semicircle into the padded
 * box less a margin kept for the sun, draws the faint half ring, lays a bright arc over it up to
 * the clamped progress fraction, then draws the sun with eight rays at the end of that arc. setMax
 * and setProgress only store their value and ask for a redraw, so they can be called in either
 * order and before the view is laid out.
 */
package com.oblavio.wthr.circuler_seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The detail page's half dial from sunrise (left end) to sunset (right end). The upper half ring
 * is drawn faint, the part from its left end up to progress/max is drawn bright, and a sun marks
 * the progress. Progress outside 0..max is drawn at the nearer end.
 */
public class CircularSeekBarSemi extends View {

    /**
     * Defaults to 100; a max of zero or below gives a fraction of 0, so the sun sits at the left
     * end and no bright arc is drawn.
     */
    private int max = 100;
    /**
     * Stored as given, out of range included; clamping happens only while drawing, so getProgress
     * returns the raw value.
     */
    private int progress;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sunPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();

    public CircularSeekBarSemi(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.argb(90, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(255, 202, 40));
        sunPaint.setColor(Color.rgb(255, 213, 79));
        sunPaint.setStrokeWidth(2 * density);
        sunPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float sunRadius = 9 * density;
        // The sun's rays reach 1.6 sun radii out; the ring leaves room for them on every side.
        float margin = sunRadius * 1.7f;
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * margin;
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * margin;
        // A semicircle is twice as wide as it is tall, so the radius is the smaller of half the
        // width and the full height: a 300 by 100 box left after margins gives min(150, 100) =
        // 100.
        float radius = Math.min(width / 2f, height);
        if (radius <= 0) {
            return;
        }
        float centerX = getPaddingLeft() + margin + width / 2f;
        // Centres the semicircle's height vertically: the arc's top lands at paddingTop + margin +
        // (height - radius) / 2 and its flat side radius below that.
        float centerY = getPaddingTop() + margin + (height + radius) / 2f;
        arc.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // Canvas angles run clockwise from 3 o'clock, so starting at 180 and sweeping 180 goes
        // from 9 o'clock over 12 to 3 o'clock, the upper half.
        canvas.drawArc(arc, 180f, 180f, false, ringPaint);

        // With max 100, progress 50 gives 0.5 and a 90-degree bright arc up to the top; progress
        // 130 clamps to 1 and -20 to 0.
        float fraction = max > 0 ? Math.max(0f, Math.min(1f, progress / (float) max)) : 0f;
        if (fraction > 0f) {
            canvas.drawArc(arc, 180f, 180f * fraction, false, progressPaint);
        }

        // Fraction 0.5 gives 270 degrees, where cos is 0 and sin is -1, so the sun sits straight
        // above the centre, y growing downward.
        double angle = Math.toRadians(180f + 180f * fraction);
        float sunX = centerX + (float) Math.cos(angle) * radius;
        float sunY = centerY + (float) Math.sin(angle) * radius;
        // Each ray runs from 1.2 to 1.6 sun radii out, every 45 degrees, drawn with the 2dp stroke
        // width set on sunPaint.
        for (int ray = 0; ray < 8; ray++) {
            double rayAngle = Math.toRadians(ray * 45);
            canvas.drawLine(sunX + (float) Math.cos(rayAngle) * sunRadius * 1.2f,
                    sunY + (float) Math.sin(rayAngle) * sunRadius * 1.2f,
                    sunX + (float) Math.cos(rayAngle) * sunRadius * 1.6f,
                    sunY + (float) Math.sin(rayAngle) * sunRadius * 1.6f, sunPaint);
        }
        // The filled disc is drawn after the rays, so it covers their inner ends.
        canvas.drawCircle(sunX, sunY, sunRadius, sunPaint);
    }
}
