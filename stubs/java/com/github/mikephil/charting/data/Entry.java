// Stand-in for the chart library's Entry (not served by a registry): one value of a data set.
package com.github.mikephil.charting.data;

/** xIndex, the place of the entry's name in the data's xVals, is not kept: no names are drawn. */
public class Entry {

    private final float value;

    public Entry(float val, int xIndex) {
        this.value = val;
    }

    /** The value the chart sizes this entry's slice by. */
    public float getValue() {
        return value;
    }
}
