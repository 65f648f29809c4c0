package com.github.mikephil.charting.data;

public class Entry {
    public Entry(float val, int xIndex) {
    }
}
