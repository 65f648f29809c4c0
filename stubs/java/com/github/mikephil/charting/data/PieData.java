// Stand-in for the chart library's PieData (not served by a registry): one data set and how its
// value labels are written.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.List;

/** The slice names (xVals) are not drawn by this stand-in. */
public class PieData {

    private final PieDataSet dataSet;
    private PercentFormatter formatter;
    private int valueTextColor = 0xFF000000;
    private float valueTextSize = 13f;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /** Writes each value label with this formatter; without one the plain value is written. */
    public void setValueFormatter(PercentFormatter formatter) {
        this.formatter = formatter;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    /** Size of the value labels in dp. */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    /** The label drawn on a slice of the given value. */
    public String getValueText(float value) {
        return formatter != null ? formatter.format(value) : String.valueOf(value);
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
