// Stand-in for Google Maps' TileOverlay (Play services are not served by a registry, and a map
// renderer is not rebuilt here): it keeps its tile provider on the map until removed; no tiles
// are fetched, so there is no cache.
package com.google.android.gms.maps.model;

import java.util.List;

public class TileOverlay {

    private final List<TileProvider> onMap;
    private final TileProvider tileProvider;

    public TileOverlay(List<TileProvider> onMap, TileProvider tileProvider) {
        this.onMap = onMap;
        this.tileProvider = tileProvider;
    }

    public void clearTileCache() {
    }

    public void remove() {
        onMap.remove(tileProvider);
    }
}
