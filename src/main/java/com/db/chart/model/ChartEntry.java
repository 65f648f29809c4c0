package com.db.chart.model;

/**
 * A chart entry: a label and an int value.
 */
public class ChartEntry {

    private final String mLabel;
    private final int mValue;

    public ChartEntry(String label, int value) {
        mLabel = label;
        mValue = value;
    }
}
