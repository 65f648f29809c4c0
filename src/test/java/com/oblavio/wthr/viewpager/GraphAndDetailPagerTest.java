/*
 * Drives the info, graph and detail pagers from the city list with four saved cities, checking
 * what each page renders against the WthrCurrentData list carried in the tap intent. Navigation
 * goes through next, which clicks a button on one city's page and returns the intent started, and
 * each following activity is built from that intent, so the "item" index passes along the chain.
 * page finds a pager's fragment by its "section_number" argument, which equals the city index. The
 * main looper is advanced by fixed times because the day row and the dial are filled after delays.
 */
package com.oblavio.wthr.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.oblavio.wthr.Launch;
import com.oblavio.wthr.R;
import com.oblavio.wthr.WthrTestRunner;
import com.oblavio.wthr.circuler_seekbar.CircularSeekBarSemi;
import com.oblavio.wthr.dao.WthrDAO;
import com.oblavio.wthr.dashboard.WthrList;
import com.oblavio.wthr.model.WthrCurrentData;
import com.oblavio.wthr.model.WthrDailyData;
import com.oblavio.wthr.settings.UpgradeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The graph and detail pagers as a user reaches them: list, tap a city, the info page's down
 * button, the graph page's down button; weather as the stand-in server answers it.
 */
@RunWith(WthrTestRunner.class)
public class GraphAndDetailPagerTest {

    /**
     * Set by each test once the stored settings are in place, since the list reads them when
     * built.
     */
    private WthrList list;

    /** Cities about eight hours apart, so one of them is between sunrise and sunset at any time. */
    @Before
    public void loadCities() {
        Launch.locationOff();
        Launch.savedCity("London", "United Kingdom", "51.5074", "-0.1278", "Europe/London", "");
        Launch.savedCity("New York", "United States", "40.7128", "-74.0060", "America/New_York", "10001");
        Launch.savedCity("Tokyo", "Japan", "35.6762", "139.6503", "Asia/Tokyo", "");
        Launch.savedCity("Sydney", "Australia", "-33.8688", "151.2093", "Australia/Sydney", "");
    }

    @Test
    public void graphPageShowsTheComingDaysAndTheHumidityPieAndPagesThroughTheCities() throws Exception {
        // Stored before the list is built, so every page renders Celsius; expected values go
        // through celsius().
        WthrDAO.updateUnit(WthrDAO.getUtil().get(0).get("_id"), "Cel");
        list = Launch.cityList();
        Intent tap = Launch.tap(list, 1);
        List<WthrCurrentData> cities = cities(tap);
        // The tapped row maps to item 0, the page whose down button opens the graph pager.
        GraphViewPagerActivity graph = Robolectric.buildActivity(GraphViewPagerActivity.class,
                next(Robolectric.buildActivity(InfoViewPagerActivity.class, tap).setup().get(), 0, R.id.img_down)).setup().get();
        // the row of days is built two seconds after the page
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        WthrCurrentData city = cities.get(0);
        View page = page(graph, 0);
        assertEquals(city.getCityName() + ", ", text(page, R.id.txt_pager2_cityName));
        // Daily times are parsed in the city's own zone, so "after now" and the day name match
        // what the page computes for that city.
        TimeZone zone = TimeZone.getTimeZone(city.getTimezone());
        SimpleDateFormat formatted = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
        formatted.setTimeZone(zone);
        SimpleDateFormat dayName = new SimpleDateFormat("EEE");
        dayName.setTimeZone(zone);
        Date now = new Date();
        List<String> expected = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        ViewGroup days = page.findViewById(R.id.ll_hsv);
        for (WthrDailyData day : city.getDailyDataList()) {
            Date time = formatted.parse(day.getFormattedTime());
            // Only days still ahead are expected; their cells appear in the same order, so the
            // cell index is the count of expected days minus one.
            if (time.after(now)) {
                // Worked example: a maximum of "75.4" rounds to 75, and round((75 - 32) / 1.8) =
                // round(23.9) = 24, shown as "24°".
                expected.add(dayName.format(time).toUpperCase() + " " + celsius(day.getTemperatureMax()) + " " + celsius(day.getTemperatureMin()));
                View cell = days.getChildAt(expected.size() - 1);
                // getIdentifier returns 0 when no drawable has that name, so each icon name must
                // match a drawable.
                int icon = graph.getResources().getIdentifier(day.getIcon(), "drawable", graph.getPackageName());
                assertTrue(day.getIcon(), icon != 0);
                assertEquals(icon, shadowOf(((ImageView) cell.findViewById(R.id.img_daily_wthr)).getDrawable()).getCreatedFromResId());
                ViewGroup bar = cell.findViewById(R.id.rl_item_daily);
                // The bar's children at 1 and 2 hold the maximum and minimum texts.
                shown.add(text(cell, R.id.txt_daily_day) + " " + ((TextView) bar.getChildAt(1)).getText() + " " + ((TextView) bar.getChildAt(2)).getText());
            }
        }
        assertFalse(expected.isEmpty());
        assertEquals(expected, shown);
        // Equal counts mean no cell was built for a past day.
        assertEquals(expected.size(), days.getChildCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.hsv).getVisibility());

        float humidity = Float.parseFloat(city.getHumidity());
        List<Entry> slices = ((PieChart) page.findViewById(R.id.pie_chart)).getData().getDataSet().getEntries();
        // Slice 0 is the remainder and slice 1 the humidity: 62 gives 38 and 62.
        assertEquals(100 - humidity, slices.get(0).getValue(), 0.001);
        assertEquals(humidity, slices.get(1).getValue(), 0.001);
        // The label rounds the humidity, so 61.6 shows "62%".
        assertEquals(Math.round(humidity) + "%", text(page, R.id.txt_humidity_detail));
        assertEquals(celsius(city.getDewPoint()), text(page, R.id.txt_dewpoint_detail));

        // paging right shows the next city; an up swipe takes that city to the detail pager
        ViewPager pager = graph.findViewById(R.id.vpPager2);
        pager.setCurrentItem(1);
        assertEquals(cities.get(1).getCityName() + ", ", text(page(graph, 1), R.id.txt_pager2_cityName));
        // An upward move of 250 pixels on the pager's second page.
        swipe(pager, 400, 150);
        ShadowLooper.idleMainLooper();
        Intent detail = shadowOf(graph).getNextStartedActivity();
        assertEquals(DetailViewPagerActivity.class.getName(), detail.getComponent().getClassName());
        // The detail pager receives the page shown, 1, and the graph pager finishes instead of
        // staying below it.
        assertEquals(1, detail.getIntExtra("item", -1));
        assertTrue(graph.isFinishing());
    }

    @Test
    public void detailPageShowsWindAndPressureInTheChosenUnitsAndTheDayOnTheHalfDial() {
        String util = WthrDAO.getUtil().get(0).get("_id");
        // Both units stored before the list is built, so the detail page converts wind to km per
        // hour and pressure to inches.
        WthrDAO.updateSpeed(util, "Km");
        WthrDAO.updatePressure(util, "Ln");
        list = Launch.cityList();
        List<WthrCurrentData> cities = cities(Launch.tap(list, 1));
        long now = System.currentTimeMillis() / 1000;
        // First city whose sunrise has passed and whose sunset is more than a minute away; get()
        // throws if none qualifies.
        WthrCurrentData city = cities.stream().filter(candidate -> Long.parseLong(candidate.getSunrise()) < now
                && now < Long.parseLong(candidate.getSunset()) - 60).findFirst().get();
        List<String> rows = Launch.rows(list);
        // Taps the list row that starts with that city's name and comma; the tap's "item" extra is
        // the page index used from here on.
        Intent tap = Launch.tap(list, rows.indexOf(rows.stream().filter(row -> row.startsWith(city.getCityName() + ", ")).findFirst().get()));
        int item = tap.getIntExtra("item", -1);
        Intent graphIntent = next(Robolectric.buildActivity(InfoViewPagerActivity.class, tap).setup().get(), item, R.id.img_down);
        Intent detailIntent = next(Robolectric.buildActivity(GraphViewPagerActivity.class, graphIntent).setup().get(), item, R.id.img_down);
        // Seconds taken before and after the build bound the moment the dial reads the clock.
        long before = System.currentTimeMillis() / 1000;
        DetailViewPagerActivity detail = Robolectric.buildActivity(DetailViewPagerActivity.class, detailIntent).setup().get();
        long after = System.currentTimeMillis() / 1000;
        // the dial sweeps up to the time of day in three seconds
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        View page = page(detail, item);
        assertEquals(city.getCityName() + ", ", text(page, R.id.txt_pager2_cityName));
        String wind = text(page, R.id.txt_wind_detail);
        assertTrue(wind, wind.endsWith(" kmph"));
        // Wind is multiplied by 1.60934: 10 gives 16.0934; 0.006 allows the value shown rounded to
        // two decimals.
        assertEquals(Float.parseFloat(city.getWindSpeed()) * 1.60934, Double.parseDouble(wind.replace(" kmph", "")), 0.006);
        String pressure = text(page, R.id.txt_pressure_detail);
        assertTrue(pressure, pressure.endsWith(" In"));
        // Pressure is multiplied by 0.02953: 1013 gives about 29.914, with the same two-decimal
        // allowance.
        assertEquals(Float.parseFloat(city.getPressure()) * 0.02953, Double.parseDouble(pressure.replace(" In", "")), 0.006);

        CircularSeekBarSemi dial = page.findViewById(R.id.circularSeekBarSemi);
        long sunrise = Long.parseLong(city.getSunrise());
        int progress = dial.getProgress();
        // Progress is seconds since sunrise, so it must fall between the before and after bounds
        // taken around the build.
        assertTrue(progress + " after sunrise", before - sunrise <= progress && progress <= after - sunrise);
        assertTrue(progress < Long.parseLong(city.getSunset()) - sunrise);
        // With sunset still ahead, the time-remaining panel stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.rl_time_remaining).getVisibility());

        // the upgrade button opens the upgrade page, which only closes again
        page.findViewById(R.id.rl_feedback).performClick();
        Intent upgradeIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgradeIntent.getComponent().getClassName());
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, upgradeIntent).setup().get();
        upgrade.findViewById(R.id.txt_page_close).performClick();
        assertTrue(upgrade.isFinishing());

        // up goes back to the graph pager on the same city
        page.findViewById(R.id.img_up).performClick();
        Intent graph = shadowOf(detail).getNextStartedActivity();
        assertEquals(GraphViewPagerActivity.class.getName(), graph.getComponent().getClassName());
        assertEquals(item, graph.getIntExtra("item", -1));
    }

    @SuppressWarnings("unchecked")
    private static List<WthrCurrentData> cities(Intent tap) {
        // The "list" extra holds the serialized cities in page order; the cast is unchecked.
        return (List<WthrCurrentData>) tap.getSerializableExtra("list");
    }

    /** Clicks a button on the page of the given city and returns the activity started. */
    private static Intent next(FragmentActivity pager, int item, int button) {
        page(pager, item).findViewById(button).performClick();
        return shadowOf(pager).getNextStartedActivity();
    }

    /** The view of the pager's page for the city at index item. */
    private static View page(FragmentActivity pager, int item) {
        for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
            // The first fragment whose argument matches is returned; with none, the test fails
            // naming the index.
            if (fragment.getArguments().getInt("section_number") == item) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + item);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String celsius(String fahrenheit) {
        // The Fahrenheit text is rounded before converting, as the pages do: "75.4" gives 75 and
        // then 24°.
        return Math.round((Math.round(Double.parseDouble(fahrenheit)) - 32) / 1.8) + "\u00B0";
    }

    /** A finger on the pager from y=fromY to y=toY, away from the page's buttons. */
    private static void swipe(View pager, float fromY, float toY) {
        // Both events share one down time, the up coming 100 ms after the down.
        long time = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 280, fromY, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 280, toY, 0));
    }
}
