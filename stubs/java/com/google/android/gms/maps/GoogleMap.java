// Stand-in for Google Maps' GoogleMap (Play services are not served by a registry, and a map
// renderer is not rebuilt here): it draws no map, but keeps what the app puts on it (markers,
// tile overlays), colours the map's place by map type and shows a marker's info window, built by
// the app's adapter, there.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** The map fragment's view: the map's place on the screen. */
    private final ViewGroup place;
    private InfoWindowAdapter infoWindowAdapter;
    private final List<Marker> markers = new ArrayList<>();
    /** The providers of the tile overlays on the map, the newest last. */
    private final List<TileProvider> tileProviders = new ArrayList<>();

    GoogleMap(ViewGroup place) {
        this.place = place;
        setMapType(MAP_TYPE_NORMAL);
    }

    /** Takes every marker (with its info window) and tile overlay off the map. */
    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        tileProviders.clear();
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void moveCamera(CameraUpdate update) {
    }

    /** No map is drawn: the map's place takes a plain colour for each type. */
    public void setMapType(int type) {
        if (type == MAP_TYPE_SATELLITE) {
            place.setBackgroundColor(Color.rgb(0x3E, 0x4A, 0x3D));
        } else if (type == MAP_TYPE_HYBRID) {
            place.setBackgroundColor(Color.rgb(0x5A, 0x64, 0x55));
        } else {
            place.setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** The marker's info window is built by the adapter set when the marker is added. */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(place, infoWindowAdapter);
        markers.add(marker);
        return marker;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        tileProviders.add(options.getTileProvider());
        return new TileOverlay(tileProviders, options.getTileProvider());
    }

    /**
     * Stand-in only (Google Maps has no such call): the providers a renderer would fetch the
     * overlays' tiles from, the newest last.
     */
    public List<TileProvider> getTileProviders() {
        return new ArrayList<>(tileProviders);
    }
}
