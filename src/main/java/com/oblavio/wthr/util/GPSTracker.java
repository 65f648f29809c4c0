package com.oblavio.wthr.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's position from the GPS and network providers. canGetLocation is true when either
 * provider is on.
 */
public class GPSTracker {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    public boolean canGetLocation;
    private final LocationManager locationManager;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : PROVIDERS) {
            canGetLocation |= locationManager.isProviderEnabled(provider);
        }
    }

    /**
     * A copy of the newest last-known fix of the enabled providers (as a device hands out a new
     * Location on each call), or null when none has one.
     */
    public Location getLocation() {
        Location newest = null;
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        }
        return newest == null ? null : new Location(newest);
    }
}
