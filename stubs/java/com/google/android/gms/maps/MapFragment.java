// Stand-in for Google Maps' MapFragment (Play services are not served by a registry, and a map
// renderer is not rebuilt here): its view is a plain container in the map's place, and
// getMapAsync hands the app one GoogleMap for that container.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * Like the real one, answers later on the main thread, once the fragment's view exists; every
     * call gets the same map.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (map == null) {
                    map = new GoogleMap((ViewGroup) getView());
                }
                callback.onMapReady(map);
            }
        });
    }
}
