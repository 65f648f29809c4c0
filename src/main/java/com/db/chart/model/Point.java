/*
 * Chart entry built from a label and a float value truncated toward zero to an int, so 2.9 stores
 * 2.
 */
package com.db.chart.model;

public class Point extends ChartEntry {

    public Point(String label, float value) {
        super(label, (int) value);
    }
}
