// Stand-in for the chart library's PieDataSet (not served by a registry): the entries of a pie,
// the colours of their slices and the gap between slices.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<Entry> entries;
    private ArrayList<Integer> colors = new ArrayList<Integer>();
    private float sliceSpace;

    public PieDataSet(List<Entry> yVals, String label) {
        this.entries = yVals;
    }

    /** Slice i is drawn in colour i, starting over when there are fewer colours than slices. */
    public void setColors(ArrayList<Integer> colors) {
        this.colors = colors;
    }

    /** Gap between neighbouring slices, in degrees. */
    public void setSliceSpace(float space) {
        this.sliceSpace = space;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public ArrayList<Integer> getColors() {
        return colors;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }
}
