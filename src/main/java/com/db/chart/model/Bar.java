/*
 * Chart entry holding a label, an integer value and a drawing color.
 */
package com.db.chart.model;

import android.graphics.Color;

public class Bar extends ChartEntry {

    private static final int DEFAULT_COLOR = Color.BLACK;

    /**
     * Stays black for each new bar until setColor is called.
     */
    private int mColor = DEFAULT_COLOR;

    public Bar(String label, int value) {
        super(label, value);
    }

    /**
     * @return Entry's color.
     */
    public int getColor() {
        return mColor;
    }

    /**
     * @param color Entry's color.
     */
    public void setColor(int color) {
        mColor = color;
    }
}
