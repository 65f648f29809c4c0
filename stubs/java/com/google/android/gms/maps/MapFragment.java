package com.google.android.gms.maps;

import android.app.Fragment;

public class MapFragment extends Fragment {
    public void getMapAsync(OnMapReadyCallback callback) {
    }
}
