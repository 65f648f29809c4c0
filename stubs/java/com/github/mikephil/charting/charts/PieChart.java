// Stand-in for the chart library's PieChart (not served by a registry): a view that draws its data
// set as pie slices in the set's colours, sized by the values, with the values' labels.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Slices start at the top and go clockwise, each sized by its share of the sum of the values and
 * labelled in its middle. animateXY grows the slices' sweep (x) and the radius (y) from nothing.
 */
public class PieChart extends View {

    private PieData data;
    private boolean drawHole = true;
    private boolean touchEnabled = true;
    private float phaseX = 1f;
    private float phaseY = 1f;
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** Grows the sweep over durationX ms and the radius over durationY ms. */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator x = ValueAnimator.ofFloat(0f, 1f);
        x.setDuration(durationX);
        x.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator y = ValueAnimator.ofFloat(0f, 1f);
        y.setDuration(durationY);
        y.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        x.start();
        y.start();
    }

    /** This stand-in highlights no slice, so there is nothing to mark or undo. */
    public void highlightValues(Object[] highs) {
        invalidate();
    }

    /** This stand-in has no centre text to draw, so the flag changes nothing it shows. */
    public void setDrawCenterText(boolean enabled) {
    }

    /** With the hole the slices are drawn as a ring, without it as full wedges. */
    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    /** This stand-in shows no marker views. */
    public void setDrawMarkerViews(boolean enabled) {
    }

    /** This stand-in never turns under a finger. */
    public void setRotationEnabled(boolean enabled) {
    }

    /** When off, touches on the chart are not taken. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        List<Entry> entries = dataSet.getEntries();
        float total = 0f;
        for (Entry entry : entries) {
            total += Math.abs(entry.getValue());
        }
        if (total == 0f) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f * phaseY;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        float density = getResources().getDisplayMetrics().density;
        // With the hole the ring is the outer half of the radius; labels sit in the middle of it.
        float ringWidth = radius / 2f;
        float sliceRadius = drawHole ? radius - ringWidth / 2f : radius;
        float labelRadius = drawHole ? sliceRadius : radius * 0.6f;
        oval.set(centerX - sliceRadius, centerY - sliceRadius, centerX + sliceRadius, centerY + sliceRadius);
        slicePaint.setStyle(drawHole ? Paint.Style.STROKE : Paint.Style.FILL);
        slicePaint.setStrokeWidth(ringWidth);
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextSize(data.getValueTextSize() * density);

        float space = dataSet.getSliceSpace();
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float value = entries.get(i).getValue();
            float sweep = 360f * Math.abs(value) / total * phaseX;
            if (!dataSet.getColors().isEmpty()) {
                slicePaint.setColor(dataSet.getColors().get(i % dataSet.getColors().size()));
            }
            if (sweep > space) {
                canvas.drawArc(oval, angle + space / 2f, sweep - space, !drawHole, slicePaint);
            }
            if (sweep > 0f && phaseX == 1f) {
                double middle = Math.toRadians(angle + sweep / 2f);
                float x = centerX + (float) Math.cos(middle) * labelRadius;
                float y = centerY + (float) Math.sin(middle) * labelRadius
                        - (textPaint.ascent() + textPaint.descent()) / 2f;
                canvas.drawText(data.getValueText(value), x, y, textPaint);
            }
            angle += sweep;
        }
    }
}
