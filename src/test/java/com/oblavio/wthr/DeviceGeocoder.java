package com.oblavio.wthr;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoder in tests (robolectric.properties installs it for every Geocoder the app
 * makes): it answers what the test put in {@link #answer}, nothing by default.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    public static List<Address> answer = new ArrayList<>();
    /** The thread the last lookup ran on. */
    public static Thread askedOn;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        askedOn = Thread.currentThread();
        return new ArrayList<>(answer.subList(0, Math.min(maxResults, answer.size())));
    }

    @Resetter
    public static void reset() {
        answer = new ArrayList<>();
        askedOn = null;
    }
}
