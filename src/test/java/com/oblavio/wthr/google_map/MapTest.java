/*
 * Checks the map screen by saving cities, loading the list, and copying a tapped row's extras into
 * an intent for MapActivity. The tests then check the city labels, the info window, the weather
 * tile overlay and the navigation buttons. googleMap gets the map through the fragment's async
 * callback, and tileUrl asks the newest UrlTileProvider for one fixed tile, so the URL layout can
 * be checked without drawing tiles. The second test shows that the legend toggle holds across a
 * reopen and that, offline, no tile URL comes out.
 */
package com.oblavio.wthr.google_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.oblavio.wthr.Launch;
import com.oblavio.wthr.R;
import com.oblavio.wthr.Waits;
import com.oblavio.wthr.WthrTestRunner;
import com.oblavio.wthr.dashboard.WthrList;
import com.oblavio.wthr.viewpager.InfoViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.net.URL;
import java.util.List;

@RunWith(WthrTestRunner.class)
public class MapTest {

    @Test
    public void showsTheCityTheChosenLayerOnTheServersTileUrlAndTheNextCity() {
        Launch.locationOff();
        Launch.savedCity("Boston", "United States", "42.3601", "-71.0589", "America/New_York", "02108");
        Launch.savedCity("Oslo", "Norway", "59.9139", "10.7522", "Europe/Oslo", "");
        WthrList list = Launch.cityList();
        // The row is read before the map opens, to compare its temperature with the info window's.
        String bostonRow = Launch.rows(list).get(1);
        MapActivity map = open(list, 1);

        assertEquals("Boston, United States", text(map, R.id.txt_map_cityName) + text(map, R.id.txt_map_country));
        assertEquals("Boston", text(map, R.id.txt_info_city));
        // the list's temperature, in the chosen unit (Fahrenheit, as seeded), and wind in mph
        String temperature = text(map, R.id.txt_info_temp);
        // The info window shows °F while the row shows only °, so the sign is swapped before
        // searching between the row's pipes; 54°F is looked for as "| 54° |".
        assertTrue(temperature, temperature.endsWith("°F") && bostonRow.contains("| " + temperature.replace("°F", "°") + " |"));
        assertTrue(text(map, R.id.txt_info_humidity).matches("\\d+(\\.\\d+)?%"));
        assertTrue(text(map, R.id.txt_info_wind).matches("\\d+ mph"));
        assertTrue("the UV index the server gave, not NA", text(map, R.id.txt_info_uv).matches("\\d+"));
        GoogleMap googleMap = googleMap(map);
        Waits.until("a tile on the server's base URL", () -> tileUrl(googleMap) != null);
        // Before any layer change there is exactly one tile provider.
        assertEquals("one weather layer", 1, googleMap.getTileProviders().size());

        map.findViewById(R.id.rl_map_layers).performClick();
        Waits.until("the layers panel", () -> map.findViewById(R.id.ll_bottom_expand1).getVisibility() == View.VISIBLE);
        map.findViewById(R.id.ll_map_clouds1).performClick();
        // Picking clouds switches the legend image to the cloud_legend drawable.
        assertEquals(R.drawable.cloud_legend, shadowOf(map.findViewById(R.id.img_legend).getBackground()).getCreatedFromResId());
        // the stand-in server answers map_base_url with "http://tile.openweathermap.org/map/"
        Waits.until("a clouds tile on the server's base URL",
                () -> "http://tile.openweathermap.org/map/clouds/6/33/21.png".equals(tileUrl(googleMap)));

        // Next moves to Oslo, the last saved city, after which the next button is hidden.
        map.findViewById(R.id.rl_map_next).performClick();
        Waits.until("Oslo's info window", () -> "Oslo".equals(text(map, R.id.txt_info_city)));
        assertEquals("Oslo, Norway", text(map, R.id.txt_map_cityName) + text(map, R.id.txt_map_country));
        // The UV row is GONE for Oslo, which was saved without a zip.
        assertEquals(View.GONE, map.findViewById(R.id.ll_info_uv).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.rl_map_next).getVisibility());

        map.findViewById(R.id.rl_map_down).performClick();
        Intent down = shadowOf(map).getNextStartedActivity();
        assertEquals(InfoViewPagerActivity.class.getName(), down.getComponent().getClassName());
        // The down button opens the detail pager with item 1.
        assertEquals(1, down.getIntExtra("item", -1));
    }

    @Test
    public void theLegendSettingSurvivesReopeningTheMapOfflineWhereNoTileIsAsked() {
        Launch.locationOff();
        Launch.savedCity("Oslo", "Norway", "59.9139", "10.7522", "Europe/Oslo", "");
        WthrList list = Launch.cityList();
        MapActivity map = open(list, 1);
        // The legend shows by default.
        assertEquals(View.VISIBLE, map.findViewById(R.id.img_legend).getVisibility());

        map.findViewById(R.id.rl_map_setting).performClick();
        Waits.until("the map settings panel", () -> map.findViewById(R.id.ll_bottom_expand3).getVisibility() == View.VISIBLE);
        map.findViewById(R.id.tgb_legend).performClick();
        assertEquals(View.GONE, map.findViewById(R.id.img_legend).getVisibility());

        // offline: no base URL for the tiles
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MapActivity reopened = open(list, 1);
        // The reopened screen reads the setting back: the toggle is unchecked and the legend is
        // gone.
        assertFalse(((ToggleButton) reopened.findViewById(R.id.tgb_legend)).isChecked());
        assertEquals(View.GONE, reopened.findViewById(R.id.img_legend).getVisibility());
        // tileUrl gives null both when no provider was added and when the provider's URL is null.
        assertNull("no tile without the base URL", tileUrl(googleMap(reopened)));
    }

    /** The map as the detail pager opens it: with the extras the list hands on for a tapped row. */
    private static MapActivity open(WthrList list, int row) {
        // putExtras copies every extra of the tapped-row intent onto an explicit MapActivity
        // intent.
        Intent toMap = new Intent(list, MapActivity.class).putExtras(Launch.tap(list, row));
        MapActivity map = Robolectric.buildActivity(MapActivity.class, toMap).setup().get();
        // Returns only once the info window's city label can be found in the view tree.
        Waits.until("the info window", () -> map.findViewById(R.id.txt_info_city) != null);
        return map;
    }

    private static String text(MapActivity map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    /** The GoogleMap the map fragment hands out. */
    private static GoogleMap googleMap(MapActivity map) {
        // A one-element array lets the lambda store the map, since captured locals must be
        // effectively final.
        GoogleMap[] handedOut = new GoogleMap[1];
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> handedOut[0] = googleMap);
        // The callback may run later, so this polls until it has run.
        Waits.until("the map", () -> handedOut[0] != null);
        return handedOut[0];
    }

    /** The URL the newest overlay gives for tile 33,21 at zoom 6; null while there is none, or no base URL. */
    private static String tileUrl(GoogleMap googleMap) {
        List<TileProvider> providers = googleMap.getTileProviders();
        // Takes the last provider as the newest and asks for x 33, y 21 at zoom 6; the cast throws
        // if that provider is not a UrlTileProvider.
        URL url = providers.isEmpty() ? null : ((UrlTileProvider) providers.get(providers.size() - 1)).getTileUrl(33, 21, 6);
        return url == null ? null : url.toString();
    }
}
