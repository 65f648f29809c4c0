// Stand-in for Google Maps' CameraUpdateFactory (Play services are not served by a registry, and
// a map renderer is not rebuilt here): camera moves that nothing draws.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate();
    }
}
