// Stand-in for Google Maps' CameraUpdate (Play services are not served by a registry, and a map
// renderer is not rebuilt here): a camera move that nothing draws.
package com.google.android.gms.maps;

public class CameraUpdate {
}
