package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.List;

public class PieData {
    public PieData(List<String> xVals, PieDataSet dataSet) {
    }

    public void setValueFormatter(PercentFormatter formatter) {
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }
}
