// Stand-in for Google Maps' UrlTileProvider (Play services are not served by a registry, and a
// map renderer is not rebuilt here): the app gives each tile's URL; nothing fetches it.
package com.google.android.gms.maps.model;

import java.net.URL;

public abstract class UrlTileProvider implements TileProvider {
    public UrlTileProvider(int width, int height) {
    }

    public abstract URL getTileUrl(int x, int y, int zoom);
}
