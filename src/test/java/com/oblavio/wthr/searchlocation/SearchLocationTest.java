/*
 * Runs city search from the list's add-city link. openSearch takes the intent the list starts,
 * pauses the list and builds SearchLocationActivity from that intent. Tests type into the search
 * field, wait for result rows and pick one, then read the saved city back from WthrDAO and resume
 * the list to watch its row load. DeviceGeocoder.answer sets what the device geocoder returns, and
 * offline drops the active network so the no-internet paths run. Some tests call onResponse
 * directly with action 1 or 2 to play failed or late answers.
 */
package com.oblavio.wthr.searchlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.oblavio.wthr.DeviceGeocoder;
import com.oblavio.wthr.Launch;
import com.oblavio.wthr.R;
import com.oblavio.wthr.Waits;
import com.oblavio.wthr.WthrTestRunner;
import com.oblavio.wthr.dao.WthrDAO;
import com.oblavio.wthr.dashboard.WthrList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@RunWith(WthrTestRunner.class)
public class SearchLocationTest {

    /** What follows "city, country |" on a loaded row: " summary | temperature° |". */
    private static final String LOADED_ROW = " [^|]+ \\| -?\\d+° \\|";

    @Before
    public void locationOff() {
        // Runs before every test, so each test starts with location off.
        Launch.locationOff();
    }

    @Test
    public void addsOsloFromTheListWithItsTimeZoneAndTheListShowsItsWeather() {
        WthrList list = Launch.cityList();
        SearchLocationActivity search = openSearch(list);

        field(search).setText("Oslo");
        // The keyboard's search action starts a search just as the button does.
        field(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Result rows join the place parts with " , ".
        assertEquals(Collections.singletonList("Oslo , Norway"), results(search));
        pick(search, 0);

        // Oslo has no zip, so the joined line ends with a space and an empty field.
        assertEquals("Oslo Norway 59.9139 10.7522 Europe/Oslo ", lastSavedCity());
        backTo(list);
        // The list has Oslo's row only once its weather has arrived and the row fits LOADED_ROW.
        Waits.until("Oslo's weather on the list", () -> Launch.rows(list).size() == 2
                && Launch.rows(list).get(1).matches("Oslo, Norway \\|" + LOADED_ROW));
    }

    @Test
    public void usCityTakesItsZipFromTheWebGeocoderOrElseTheDevice() {
        WthrList list = Launch.cityList();
        SearchLocationActivity search = openSearch(list);

        // the device geocoder answers nothing, so the zip comes from the web geocoder
        field(search).setText("Boston");
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals(Collections.singletonList("Boston , Massachusetts , United States"), results(search));
        pick(search, 0);
        assertEquals("Boston United States 42.3601 -71.0589 America/New_York 02108", lastSavedCity());

        backTo(list);
        Waits.until("Boston's weather on the list", () -> Launch.rows(list).size() == 2
                && Launch.rows(list).get(1).matches("Boston, United States \\|" + LOADED_ROW));
        // The AQI and UV lists each hold one entry for Boston, tagged with its zip.
        Waits.until("AQI and UV for Boston's zip", () -> "[02108] [02108]".equals(aqiAndUvZips(Launch.tap(list, 1))));

        // the device geocoder's postal code (the web geocoder would give 33130)
        Address address = new Address(Locale.US);
        address.setPostalCode("33101");
        // A static field the device geocoder returns from, so Miami's lookup yields this address.
        DeviceGeocoder.answer = Collections.singletonList(address);
        search = openSearch(list);
        field(search).setText("Miami");
        search.findViewById(R.id.btnSearch).performClick();
        results(search);
        pick(search, 0);
        assertEquals("Miami United States 25.7617 -80.1918 America/New_York 33101", lastSavedCity());
        // The geocoder records the thread it was asked on, and that thread must not be the main
        // thread.
        assertNotSame("the device geocoder blocks", Looper.getMainLooper().getThread(), DeviceGeocoder.askedOn);
    }

    @Test
    public void pickingASavedCityOrPickingOfflineSavesNothing() {
        Launch.savedCity("Oslo", "Norway", "59.9139", "10.7522", "Europe/Oslo", "");
        SearchLocationActivity search = openSearch(Launch.cityList());
        field(search).setText("oslo");
        search.findViewById(R.id.btnSearch).performClick();
        results(search);

        ListView rows = search.findViewById(R.id.listview);
        // The same first row is tapped twice: once while Oslo is saved, and once offline below.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals("Oslo, Norway is already added.", ShadowToast.getTextOfLatestToast());

        offline(search);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(search.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());

        // No dialog at all means neither tap went on to a time zone request.
        assertNull("no time zone request (its progress dialog)", ShadowDialog.getLatestDialog());
        // Both taps leave the saved cities as they were.
        assertEquals(2, WthrDAO.getCityLatLng().size());
        assertFalse(search.isFinishing());
    }

    @Test
    public void emptyFieldSendsNothingNoMatchShowsTheServersMessageOfflineTheNoInternetToast() {
        SearchLocationActivity search = openSearch(Launch.cityList());
        View button = search.findViewById(R.id.btnSearch);

        // With an empty field, the button stays visible and the progress bar stays hidden.
        button.performClick();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.pb).getVisibility());

        // The count is taken first, so the wait can tell when a new toast appears.
        int toasts = ShadowToast.shownToastCount();
        field(search).setText("Atlantis");
        button.performClick();
        Waits.until("the server's message", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("No location found for 'Atlantis'", ShadowToast.getTextOfLatestToast());
        assertEquals("the search button is back for the next search", View.VISIBLE, button.getVisibility());

        offline(search);
        button.performClick();
        assertEquals(search.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void aFailedRequestGivesTheScreenBackAndTheNextResultsReplaceTheRows() {
        SearchLocationActivity search = openSearch(Launch.cityList());
        View button = search.findViewById(R.id.btnSearch);
        ListView rows = search.findViewById(R.id.listview);
        field(search).setText("o");
        button.performClick();
        // a failed request as HttpRequest hands it back, here ahead of the server's answer
        search.onResponse(null, 1, true, "", "");
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.pb).getVisibility());
        // Rows still arrive after the failure.
        results(search);

        // the next search's answer, while the user scrolls the rows it replaces
        search.onResponse("{\"data\":[{\"id\":\"1\",\"geo_lat\":\"59.9139\",\"geo_lng\":\"10.7522\","
                + "\"location\":\"Oslo\",\"type\":\"city\",\"state\":\"\",\"country\":\"Norway\"}]}", 1, false, "", "");
        // The list is scrolled by a full height while the new answer is applied.
        rows.scrollListBy(rows.getHeight());
        // A single child means the old rows were replaced, not added to.
        Waits.until("the next search's row", () -> rows.getChildCount() == 1);
        assertEquals(Collections.singletonList("Oslo , Norway"), results(search));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Action 2 fails the time zone request the tap started, which must close the loading
        // dialog.
        search.onResponse(null, 2, true, "", "");
        assertFalse("the loading dialog is closed", ShadowDialog.getLatestDialog().isShowing());
        // The screen still finishes once the server's own time zone answer arrives.
        Waits.until("the server's time zone answer", search::isFinishing);
    }

    /** Taps "add city" on the list and builds the screen the list starts; the list goes to the background. */
    private static SearchLocationActivity openSearch(WthrList list) {
        list.findViewById(R.id.txt_addCity).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchLocationActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing the list stands for it going behind the search screen; backTo resumes it later.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        return Robolectric.buildActivity(SearchLocationActivity.class, intent).setup().get();
    }

    private static EditText field(SearchLocationActivity search) {
        return search.findViewById(R.id.edtSearch);
    }

    /** What the result rows show, once the search has answered. */
    private static List<String> results(SearchLocationActivity search) {
        ListView rows = search.findViewById(R.id.listview);
        // Polls until the list view holds at least one row.
        Waits.until("the search results", () -> rows.getChildCount() > 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.txt_address)).getText().toString());
        }
        return texts;
    }

    /** Taps a result row and waits for the screen to close. */
    private static void pick(SearchLocationActivity search, int row) {
        ListView rows = search.findViewById(R.id.listview);
        // Both the position and the id are the row index.
        rows.performItemClick(rows.getChildAt(row), row, row);
        Waits.until("the search screen to close", search::isFinishing);
    }

    private static void backTo(WthrList list) {
        // Resumes the paused list, as returning from search would.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
    }

    private static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static String lastSavedCity() {
        List<HashMap<String, String>> cities = WthrDAO.getCityLatLng();
        HashMap<String, String> city = cities.get(cities.size() - 1);
        // The fields are joined by single spaces, so an empty zip leaves a trailing space.
        return city.get("cityName") + " " + city.get("country") + " " + city.get("lat") + " " + city.get("lng") + " "
                + city.get("timezone") + " " + city.get("zip_code");
    }

    /** The zips of the AQI and UV entries the list hands to the city pages. */
    @SuppressWarnings("unchecked")
    private static String aqiAndUvZips(Intent pages) {
        List<String> aqi = new ArrayList<>();
        List<String> uv = new ArrayList<>();
        // Takes the zip of each city's first AQI entry, and below the same for UV.
        for (ArrayList<HashMap<String, String>> entry : (ArrayList<ArrayList<HashMap<String, String>>>) pages.getSerializableExtra("aqilist")) {
            aqi.add(entry.get(0).get("zip_code"));
        }
        for (ArrayList<HashMap<String, String>> entry : (ArrayList<ArrayList<HashMap<String, String>>>) pages.getSerializableExtra("uvlist")) {
            uv.add(entry.get(0).get("zip_code"));
        }
        // List's toString gives, for example, "[02108] [02108]".
        return aqi + " " + uv;
    }
}
