// Stand-in for Google Maps' LatLng (Play services are not served by a registry): a position.
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude, longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
