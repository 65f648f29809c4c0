package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends View {
    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
    }

    public void animateXY(int durationX, int durationY) {
    }

    public void highlightValues(Object[] highs) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setDrawMarkerViews(boolean enabled) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }
}
