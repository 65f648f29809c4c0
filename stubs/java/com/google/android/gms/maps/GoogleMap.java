package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public void clear() {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void setMapType(int type) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return new TileOverlay();
    }
}
