package com.google.android.gms.maps.model;

public class TileOverlay {
    public void clearTileCache() {
    }

    public void remove() {
    }
}
