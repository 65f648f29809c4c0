// Stand-in for Google Maps' Marker (Play services are not served by a registry, and a map
// renderer is not rebuilt here): no pin is drawn; its info window, built by the app's
// InfoWindowAdapter, is shown in the map's place.
package com.google.android.gms.maps.model;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;

public class Marker {

    private final ViewGroup place;
    private final GoogleMap.InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;

    public Marker(ViewGroup place, GoogleMap.InfoWindowAdapter infoWindowAdapter) {
        this.place = place;
        this.infoWindowAdapter = infoWindowAdapter;
    }

    /** Takes the marker's info window off the map. */
    public void remove() {
        place.removeView(infoWindow);
        infoWindow = null;
    }

    /**
     * Shows the adapter's window or, when it gives none, its contents (the default window, with a
     * title, is not used by the app). Google Maps shows one info window at a time.
     */
    public void showInfoWindow() {
        place.removeAllViews();
        infoWindow = null;
        if (infoWindowAdapter != null) {
            infoWindow = infoWindowAdapter.getInfoWindow(this);
            if (infoWindow == null) {
                infoWindow = infoWindowAdapter.getInfoContents(this);
            }
        }
        if (infoWindow != null) {
            place.addView(infoWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }
}
