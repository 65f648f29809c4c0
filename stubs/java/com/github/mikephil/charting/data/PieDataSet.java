package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    public PieDataSet(List<Entry> yVals, String label) {
    }

    public void setColors(ArrayList<Integer> colors) {
    }

    public void setSliceSpace(float space) {
    }
}
