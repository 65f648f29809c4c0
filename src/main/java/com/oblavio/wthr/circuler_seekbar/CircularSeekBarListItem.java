package com.oblavio.wthr.circuler_seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * The clock dial of a list row: a ring filled with a sweep gradient that starts at twelve
 * o'clock, its progress part drawn solid, and a pointer at the progress carrying a short text
 * ("A"/"P") over a coloured halo. Progress runs clockwise from the top; a progress past max
 * goes on round the face (12:30 on a 12-hour face of 720 minutes is 750). Without colours the
 * ring is plain white.
 */
public class CircularSeekBarListItem extends View {

    private int max = 100;
    private int progress;
    private int[] colors;
    private float[] positions;
    private String pointerText = "";
    private int pointerHaloColor = Color.DKGRAY;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public CircularSeekBarListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * The ring's gradient, colours laid out clockwise from the top at the given positions (0..1).
     */
    public void setCircleFillColor(int[] colors, float[] positions) {
        this.colors = colors;
        this.positions = positions;
        invalidate();
    }

    public void setPointerText(String text) {
        this.pointerText = text;
        invalidate();
    }

    public void setPointerHaloColor(int color) {
        this.pointerHaloColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float haloRadius = size * 0.16f;
        float radius = size / 2f - haloRadius;
        float stroke = size * 0.11f;
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);

        if (colors != null) {
            SweepGradient gradient = new SweepGradient(cx, cy, colors, positions);
            Matrix fromTop = new Matrix();
            fromTop.setRotate(-90, cx, cy);
            gradient.setLocalMatrix(fromTop);
            ringPaint.setShader(gradient);
        } else {
            ringPaint.setShader(null);
            ringPaint.setColor(Color.WHITE);
        }

        // the whole face faint, the part up to the progress solid
        float sweep = max > 0 ? 360f * (progress % max) / max : 0f;
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setAlpha(90);
        canvas.drawOval(ring, ringPaint);
        ringPaint.setAlpha(255);
        if (sweep > 0) {
            canvas.drawArc(ring, -90, sweep, false, ringPaint);
        }

        double angle = Math.toRadians(sweep - 90);
        float px = cx + (float) (radius * Math.cos(angle));
        float py = cy + (float) (radius * Math.sin(angle));
        pointerPaint.setColor(pointerHaloColor);
        pointerPaint.setAlpha(200);
        canvas.drawCircle(px, py, haloRadius, pointerPaint);
        pointerPaint.setColor(Color.WHITE);
        canvas.drawCircle(px, py, haloRadius * 0.72f, pointerPaint);
        if (pointerText != null && pointerText.length() > 0) {
            textPaint.setTextSize(haloRadius * 1.05f);
            float baseline = py - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(pointerText, px, baseline, textPaint);
        }
    }
}
