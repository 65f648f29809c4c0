/*
 * End-to-end Robolectric tests of the city list. Launch fakes the device location and its
 * geocoder, saves cities and starts the app; each test then reads rows as text, taps refresh and
 * row buttons, and checks the database through WthrDAO.getCityLatLng. Temperatures are compared
 * with the live weather service, so the tests need network access.
 */
package com.oblavio.wthr.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.oblavio.wthr.Launch;
import com.oblavio.wthr.R;
import com.oblavio.wthr.Waits;
import com.oblavio.wthr.WthrTestRunner;
import com.oblavio.wthr.dao.WthrDAO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(WthrTestRunner.class)
public class WthrListTest {

    /**
     * Coordinates as strings, the form in which WthrDAO returns lat and lng and the weather
     * request sends them.
     */
    private static final String[] NEW_YORK = {"40.7506", "-73.9972"};
    private static final String[] OSLO = {"59.9139", "10.7522"};

    @Test
    public void showsTheDevicePlaceAndTheSavedCitiesWithTheServersTemperaturesAndAddSavesThePlace() throws Exception {
        // The device fix equals NEW_YORK, so after a refresh the current-location row's stored
        // coordinates can be compared with it.
        Launch.deviceAt(40.7506, -73.9972, "New York", "United States", "10001");
        Launch.savedCity("Oslo", "NO", OSLO[0], OSLO[1], "Europe/Oslo", "");
        // Fetched before the list loads because the value may move on meanwhile; assertShows
        // accepts this value or a fresh one.
        String newYorkBefore = fahrenheit(NEW_YORK);
        String osloBefore = fahrenheit(OSLO);
        WthrList list = Launch.cityList();

        List<String> rows = Launch.rows(list);
        assertEquals(2, rows.size());
        assertShows("Current location | New York, United States | ", newYorkBefore, NEW_YORK, rows.get(0));
        assertShows("Oslo, NO | ", osloBefore, OSLO, rows.get(1));

        String fetching = list.getString(R.string.fetching_data);
        // Two rounds show that repeated refreshes leave the current-location row at the device's
        // coordinates.
        for (int refresh = 0; refresh < 2; refresh++) {
            String before = fahrenheit(NEW_YORK);
            list.findViewById(R.id.img_refresh).performClick();
            Waits.until("the refresh", () -> !String.join("\n", Launch.rows(list)).contains(fetching));
            // Row 0 of the database is the current-location row, whose lat and lng must equal the
            // device's.
            HashMap<String, String> place = WthrDAO.getCityLatLng().get(0);
            assertEquals(Arrays.asList(NEW_YORK), Arrays.asList(place.get("lat"), place.get("lng")));
            assertShows("Current location | New York, United States | ", before, NEW_YORK, Launch.rows(list).get(0));
        }

        // row 0's view (Add) recycled for row 1 while it fetches: its button no longer adds the place
        ListView view = list.findViewById(R.id.listview_main);
        // A view built fresh for row 0 is then handed to getView as the recycled view for row 1.
        View recycled = view.getAdapter().getView(0, null, view);
        list.findViewById(R.id.img_refresh).performClick();
        // Clicked while the refresh is still fetching; the saved rows below show that nothing was
        // added.
        view.getAdapter().getView(1, recycled, view).findViewById(R.id.btnDelete).performClick();
        Waits.until("the refresh", () -> !String.join("\n", Launch.rows(list)).contains(fetching));
        // Each entry reads current_location, cityName, city_id: the row flagged 1 holds the device
        // place, and savedCity stored 'oslo' as Oslo's city_id.
        assertEquals("1 New York NA, 0 Oslo oslo", saved());

        // A long click opens row 0; its button then saves the device place as a new row flagged 0.
        view.getOnItemLongClickListener().onItemLongClick(view, view.getChildAt(0), 0, 0);
        view.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        assertEquals("1 New York NA, 0 Oslo oslo, 0 New York NA", saved());
        assertEquals(3, Launch.rows(list).size());
    }

    @Test
    public void withLocationOffRowZeroAsksForItAndRefreshFetchesThePlaceOnceOnAndDeleteRemovesACity() throws Exception {
        Launch.locationOff();
        Launch.savedCity("Oslo", "NO", OSLO[0], OSLO[1], "Europe/Oslo", "");
        Launch.savedCity("New York", "US", "40.7128", "-74.006", "America/New_York", "10001");
        WthrList list = Launch.cityList();

        // With both providers off, the list toasts the GPS-disabled text and row 0 shows only the
        // prompt to turn location on.
        assertEquals(list.getString(R.string.gps_disable), ShadowToast.getTextOfLatestToast());
        assertEquals(list.getString(R.string.tap_to_turn_on) + " |", Launch.rows(list).get(0));
        ListView view = list.findViewById(R.id.listview_main);
        // Tapping row 0 opens the system location settings.
        view.getChildAt(0).findViewById(R.id.LinearLayout01).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());

        // Location comes on only now, so the refresh has to fetch the place itself.
        Launch.deviceAt(40.7506, -73.9972, "New York", "United States", "10001");
        String before = fahrenheit(NEW_YORK);
        list.findViewById(R.id.img_refresh).performClick();
        String fetching = list.getString(R.string.fetching_data);
        Waits.until("the refresh", () -> !String.join("\n", Launch.rows(list)).contains(fetching));
        assertShows("Current location | New York, United States | ", before, NEW_YORK, Launch.rows(list).get(0));

        // Row positions count the current-location row, so row 1 is Oslo.
        swipeOpen(view, 1);
        view.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        assertEquals("1 New York NA, 0 New York new york", saved());
        List<String> rows = Launch.rows(list);
        assertEquals(2, rows.size());
        assertTrue(rows.get(1), rows.get(1).startsWith("New York, US | "));
    }

    @Test
    public void offlineEveryRowHasNoInformationAndAddStillSavesThePlace() {
        Launch.deviceAt(40.7506, -73.9972, "New York", "United States", "10001");
        Launch.savedCity("Oslo", "NO", OSLO[0], OSLO[1], "Europe/Oslo", "");
        Launch.cityList();
        // The first launch runs online; a null active network, which NetworkUtil.isOnline reads as
        // offline, then applies to the second launch.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        WthrList list = Launch.cityList();

        String noInfo = list.getString(R.string.no_info_item);
        // Offline, every row shows its place and the no-info text without a temperature, and row 0
        // lacks the current-location label.
        assertEquals(Arrays.asList("New York, United States | " + noInfo + " |", "Oslo, NO | " + noInfo + " |"), Launch.rows(list));
        assertEquals(list.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());

        ListView view = list.findViewById(R.id.listview_main);
        // Opening row 0 and tapping its button still saves the place while offline.
        swipeOpen(view, 0);
        view.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        assertEquals("1 New York NA, 0 Oslo oslo, 0 New York NA", saved());
    }

    /** Slides a finger leftwards across a row, as a person opens it to reach its button. */
    private static void swipeOpen(ListView view, int row) {
        // getChildAt counts only visible children, hence the shift by the first visible position.
        View child = view.getChildAt(row - view.getFirstVisiblePosition());
        float y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Three events 40 ms apart at the row's mid-height, moving from 80% to 50% to 20% of
            // the list's width.
            MotionEvent event = MotionEvent.obtain(down, down + 40 * i, actions[i], view.getWidth() * (0.8f - 0.3f * i), y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs what the gesture posted to the main looper before the row is checked.
        ShadowLooper.idleMainLooper();
        assertTrue("the row opened", child.findViewById(R.id.front).getTranslationX() < 0);
    }

    /**
     * A loaded row: its place, then the server's temperature as fetched before the list loaded
     * or now (the model's value drifts with the clock).
     */
    private static void assertShows(String place, String before, String[] coordinates, String row) throws Exception {
        // Keeps the number before the trailing degree sign: 'Oslo, NO | 45° |' gives '45'; a row
        // not ending that way stays whole and fails the check.
        String shown = row.replaceAll(".* \\| (-?\\d+)° \\|$", "$1");
        assertTrue(row, row.startsWith(place) && (shown.equals(before) || shown.equals(fahrenheit(coordinates))));
    }

    /** The saved rows as "current_location cityName city_id", in database order. */
    private static String saved() {
        StringBuilder rows = new StringBuilder();
        for (HashMap<String, String> city : WthrDAO.getCityLatLng()) {
            rows.append(rows.length() > 0 ? ", " : "").append(city.get("current_location")).append(" ")
                    .append(city.get("cityName")).append(" ").append(city.get("city_id"));
        }
        return rows.toString();
    }

    /** The server's current temperature for a place, rounded Fahrenheit as a row shows it. */
    private static String fahrenheit(String[] place) throws Exception {
        String key = new JSONObject(get("http://weather-services.example/wthrpro/services/get-openweather-api.php"))
                .getString("api_key");
        // units=imperial makes temp Fahrenheit; Math.round turns 44.6 into 45, as the row shows
        // it.
        JSONObject weather = new JSONObject(get("http://api.openweathermap.org/data/2.5/weather?units=imperial&lat="
                + place[0] + "&lon=" + place[1] + "&APPID=" + key));
        return String.valueOf(Math.round(weather.getJSONObject("main").getDouble("temp")));
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
