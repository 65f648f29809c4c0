// Stand-in for Google Maps' BitmapDescriptorFactory (Play services are not served by a registry,
// and a map renderer is not rebuilt here): marker images that nothing draws.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
