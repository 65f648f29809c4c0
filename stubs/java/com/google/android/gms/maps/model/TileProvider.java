// Stand-in for Google Maps' TileProvider (Play services are not served by a registry): what a
// tile overlay's tiles come from.
package com.google.android.gms.maps.model;

public interface TileProvider {
}
