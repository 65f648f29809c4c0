// Stand-in for Google Maps' TileOverlayOptions (Play services are not served by a registry):
// the tile provider of an overlay to add.
package com.google.android.gms.maps.model;

public class TileOverlayOptions {

    private TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider provider) {
        tileProvider = provider;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
