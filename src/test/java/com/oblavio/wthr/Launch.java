package com.oblavio.wthr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblavio.wthr.dao.WthrDAO;
import com.oblavio.wthr.dashboard.WthrList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Runs the app as a user does: the device's location, the launcher start through the splash to
 * the city list, and taps on its rows.
 */
public final class Launch {

    private Launch() {
    }

    /** Location on at lat,lng; the device's geocoder answers locality, country and postal code. */
    public static void deviceAt(double lat, double lng, String locality, String country, String postalCode) {
        LocationManager manager = locationManager();
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        Address address = new Address(Locale.getDefault());
        address.setLocality(locality);
        address.setCountryName(country);
        address.setPostalCode(postalCode);
        DeviceGeocoder.answer = Collections.singletonList(address);
    }

    public static void locationOff() {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    /** A city the user saved earlier (as SearchLocationActivity saves it). */
    public static void savedCity(String name, String country, String lat, String lng, String timezone, String zip) {
        WthrDAO.addCity(name, lat, lng, country, timezone, "0", zip, name.toLowerCase(Locale.US));
    }

    /** Starts the app from its launcher activity and returns the city list once every row has loaded. */
    public static WthrList cityList() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Waits.until("the splash to run out", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Waits.until("the colour lists", () -> SplashActivity.colorcodelist.size() == 24);
        WthrList list = Robolectric.buildActivity(WthrList.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        String fetching = list.getString(R.string.fetching_data);
        Waits.until("the list to load", () -> !rows(list).isEmpty() && !String.join("\n", rows(list)).contains(fetching));
        return list;
    }

    /** What each row of the list shows, one string per row. */
    public static List<String> rows(WthrList list) {
        ListView view = list.findViewById(R.id.listview_main);
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(adapter.getView(i, null, view), row);
            rows.add(row.toString().trim());
        }
        return rows;
    }

    /** Taps a row; returns the intent the list starts (the city pages), or null. */
    public static Intent tap(WthrList list, int row) {
        ListView view = list.findViewById(R.id.listview_main);
        view.performItemClick(view.getChildAt(row - view.getFirstVisiblePosition()), row, row);
        return shadowOf(list).getNextStartedActivity();
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void texts(View view, StringBuilder row) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && !(view instanceof Button)) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                row.append(text).append(text.toString().endsWith(", ") ? "" : " | ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
