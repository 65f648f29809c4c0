// Stand-in for Google Maps' BitmapDescriptor (Play services are not served by a registry, and a
// map renderer is not rebuilt here): a marker image that nothing draws.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
