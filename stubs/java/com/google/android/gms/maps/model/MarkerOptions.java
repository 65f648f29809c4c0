// Stand-in for Google Maps' MarkerOptions (Play services are not served by a registry, and a map
// renderer is not rebuilt here): no pin is drawn, so its icon and position are not kept.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        return this;
    }
}
