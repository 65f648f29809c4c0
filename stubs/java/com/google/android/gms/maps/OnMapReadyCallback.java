// Stand-in for Google Maps' OnMapReadyCallback (Play services are not served by a registry): the
// app's callback that MapFragment.getMapAsync answers.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
