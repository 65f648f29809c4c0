package com.google.android.gms.maps.model;

public class MarkerOptions {
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        return this;
    }
}
