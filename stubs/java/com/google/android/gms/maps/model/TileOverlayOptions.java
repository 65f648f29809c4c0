package com.google.android.gms.maps.model;

public class TileOverlayOptions {
    public TileOverlayOptions tileProvider(TileProvider provider) {
        return this;
    }
}
