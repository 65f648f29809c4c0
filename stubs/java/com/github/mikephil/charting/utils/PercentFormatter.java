// Stand-in for the chart library's PercentFormatter (not served by a registry): writes a value as
// a percentage with one decimal.
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

/** For example 62 is written "62.0 %". */
public class PercentFormatter {

    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public String format(float value) {
        return format.format(value) + " %";
    }
}
