package com.google.android.gms.maps.model;

public interface TileProvider {
}
