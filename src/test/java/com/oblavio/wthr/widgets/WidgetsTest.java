/*
 * Robolectric tests that place the three widget providers on a shadowed AppWidgetManager and check
 * what they show. Each test saves cities through Launch and creates widgets with the shadow. It
 * then polls the views the shadow built from the providers' latest updates until the expected text
 * or visibility appears. Every simulated tap first waits for the AsyncTask pool to drain, so it
 * lands after the provider's fetch chain has ended. The @After step sends the disable broadcast
 * for each provider, so each test starts without the previous test's cached lists.
 */
package com.oblavio.wthr.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavio.wthr.Launch;
import com.oblavio.wthr.R;
import com.oblavio.wthr.SplashActivity;
import com.oblavio.wthr.Waits;
import com.oblavio.wthr.WthrApplication;
import com.oblavio.wthr.WthrTestRunner;
import com.oblavio.wthr.dao.WthrDAO;
import com.oblavio.wthr.dashboard.WthrList;
import com.oblavio.wthr.settings.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The three home-screen widgets as a user places and uses them on the widget host (HomeScreen).
 */
@RunWith(WthrTestRunner.class)
@Config(shadows = HomeScreen.class)
public class WidgetsTest {

    /**
     * The three provider classes that lifecycle broadcasts go to; the alarm test expects one alarm
     * per entry here, so its count of 3 must follow this list.
     */
    private static final List<Class<?>> PROVIDERS = Arrays.asList(SmallAppWidget.class, LargeAppWidget.class, LargeAppWidgetDaily.class);

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    @Test
    public void smallWidgetShowsTheSavedCitiesFetchesAgainAndOpensTheApp() {
        // The test reads row 1 as Oslo's and row 2 as Chicago's, in the order the cities were
        // saved.
        List<String> rows = Launch.rows(osloAndChicagoInTheList());
        int widget = shadowOf(manager).createWidget(SmallAppWidget.class, R.layout.layout_app_widget_small);

        shows(widget, R.id.txt_widget_city_name1, "Oslo");
        // The list and the widget fetch separately, so their temperatures may differ by one degree
        // (see assertAbout).
        assertAbout(degrees(rows.get(1)), degrees(text(widget, R.id.txt_widget_temp)));
        assertNotNull(((ImageView) view(widget, R.id.img_widget_wthr)).getDrawable());
        // Tapping the city name moves the widget to the next saved city.
        tap(widget, R.id.txt_widget_city_name1);
        shows(widget, R.id.txt_widget_city_name1, "Chicago");
        assertAbout(degrees(rows.get(2)), degrees(text(widget, R.id.txt_widget_temp)));

        // A refresh brings the widget back to the first city, Oslo, even when Chicago was showing.
        tap(widget, R.id.rl_widget_refresh1);
        shows(widget, R.id.txt_widget_city_name1, "Oslo");
        tap(widget, R.id.txt_widget_city_name1);
        shows(widget, R.id.txt_widget_city_name1, "Chicago");
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // The fetch started by the tap must end before the alarm fires, or its update could land
        // after the alarm's and hide the result being checked.
        fetchesEnd();
        // Firing the next scheduled alarm must also return the widget from Chicago to the first
        // city.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shows(widget, R.id.txt_widget_city_name1, "Oslo");

        tap(widget, R.id.rl_widget_app);
        // The app button's pending intent opens the splash screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void largeWidgetShowsTheDetailsAndLeavingSettingsRepaintsEveryWidgetInTheChosenUnit() {
        WthrList list = osloAndChicagoInTheList();
        int small = shadowOf(manager).createWidget(SmallAppWidget.class, R.layout.layout_app_widget_small);
        int large = shadowOf(manager).createWidget(LargeAppWidget.class, R.layout.layout_app_widget_large);
        shows(small, R.id.txt_widget_city_name1, "Oslo");
        shows(large, R.id.txt_widget_city_name2, "Oslo");
        // Both temperatures are read before the unit changes; the Celsius check below converts
        // these values.
        int smallFahrenheit = degrees(text(small, R.id.txt_widget_temp));
        int largeFahrenheit = degrees(text(large, R.id.txt_widget_temp));
        assertAbout(degrees(Launch.rows(list).get(1)), largeFahrenheit);
        // Humidity is a bare number with a percent sign, for example "64%".
        assertTrue(text(large, R.id.txt_widget_humidity).matches("\\d+%"));
        // The dew point may be negative, for example "-3°".
        assertTrue(text(large, R.id.txt_widget_dewpoint).matches("-?\\d+°"));

        // Settings are opened only after the widgets' fetches have ended, so the repaint checked
        // below comes from leaving settings and not from a fetch still running.
        fetchesEnd();
        list.findViewById(R.id.ll_setting).performClick();
        // Robolectric does not start activities by itself, so the settings screen is built from
        // the intent the list recorded.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        settings.get().findViewById(R.id.rl_setting_general).performClick();
        settings.get().findViewById(R.id.btnC).performClick();
        // Pausing and stopping the settings screen stands for leaving it, which is what must
        // repaint every widget.
        settings.pause().stop();

        // For example 50 becomes round(18 / 1.8) = 10, shown "10°"; 51 gives 10.56 and rounds to
        // "11°".
        Waits.until("both widgets in Celsius", () -> text(small, R.id.txt_widget_temp).equals(Math.round((smallFahrenheit - 32) / 1.8) + "°")
                && text(large, R.id.txt_widget_temp).equals(Math.round((largeFahrenheit - 32) / 1.8) + "°"));
    }

    @Test
    public void dailyWidgetShowsTheNextFiveDays() {
        osloAndChicagoInTheList();
        int widget = shadowOf(manager).createWidget(LargeAppWidgetDaily.class, R.layout.layout_app_widget_large_daily);

        shows(widget, R.id.txt_widget_city_name3, "Oslo");
        int[] days = {R.id.txt_widget_day1, R.id.txt_widget_day2, R.id.txt_widget_day3, R.id.txt_widget_day4, R.id.txt_widget_day5};
        int[] temperatures = {R.id.txt_widget_day_temp1, R.id.txt_widget_day_temp2, R.id.txt_widget_day_temp3, R.id.txt_widget_day_temp4, R.id.txt_widget_day_temp5};
        int[] icons = {R.id.img_widget_wthr1, R.id.img_widget_wthr2, R.id.img_widget_wthr3, R.id.img_widget_wthr4, R.id.img_widget_wthr5};
        // The symbols array has an empty entry at index 0, and Sunday through Saturday at indexes
        // 1 to 7; subList(1, 8) keeps just the seven days.
        List<String> week = Arrays.asList(DateFormatSymbols.getInstance().getShortWeekdays()).subList(1, 8);
        // The widget writes days in upper case, so the first letter is kept and the rest
        // lower-cased to match the symbol and find today's index in the week.
        int first = week.indexOf(text(widget, days[0]).charAt(0) + text(widget, days[0]).substring(1).toLowerCase(Locale.getDefault()));
        for (int i = 0; i < 5; i++) {
            // The modulo wraps past the end of the week: starting on Friday (index 5), the five
            // days are indexes 5, 6, 0, 1, 2.
            assertEquals(week.get((first + i) % 7).toUpperCase(Locale.getDefault()), text(widget, days[i]));
            Matcher maxMin = Pattern.compile("(-?\\d+)°/(-?\\d+)°").matcher(text(widget, temperatures[i]));
            // Each day reads "max°/min°", either side may be negative, and the maximum must not be
            // below the minimum.
            assertTrue(maxMin.matches() && Integer.parseInt(maxMin.group(1)) >= Integer.parseInt(maxMin.group(2)));
            assertNotNull(((ImageView) view(widget, icons[i])).getDrawable());
        }
    }

    @Test
    public void widgetsPlacedBeforeTheListHasRunShowWeatherAndTheAlarmRepaintsItAfterANewStart() {
        // The cities are saved without opening the list, so the widgets must fetch the weather
        // themselves.
        Launch.locationOff();
        Launch.savedCity("Oslo", "Norway", "59.9139", "10.7522", "Europe/Oslo", "");
        Launch.savedCity("Chicago", "United States", "41.8781", "-87.6298", "America/Chicago", "60601");
        int[] widgets = {
                shadowOf(manager).createWidget(SmallAppWidget.class, R.layout.layout_app_widget_small),
                shadowOf(manager).createWidget(LargeAppWidget.class, R.layout.layout_app_widget_large),
                shadowOf(manager).createWidget(LargeAppWidgetDaily.class, R.layout.layout_app_widget_large_daily)};
        showOsloWeather(widgets);

        // Opening the list and running the application's onCreate again stands for a new start of
        // the app, after which every scheduled alarm is fired.
        Launch.cityList();
        ((WthrApplication) app).onCreate();
        fetchesEnd();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            shadowOf(alarms).fireAlarm(alarm);
        }
        // The condition holds at once; the call is made for the delivery of the alarms' broadcasts
        // that its label names, before the views are checked.
        Waits.until("the alarms' broadcasts", () -> true);
        showOsloWeather(widgets);
    }

    @Test
    public void aDailyWidgetRemovedOnALaterCityAndPlacedAgainShowsTheFirstCity() {
        osloAndChicagoInTheList();
        int widget = shadowOf(manager).createWidget(LargeAppWidgetDaily.class, R.layout.layout_app_widget_large_daily);
        shows(widget, R.id.txt_widget_city_name3, "Oslo");
        tap(widget, R.id.txt_widget_city_name3);
        shows(widget, R.id.txt_widget_city_name3, "Chicago");

        fetchesEnd();
        // The shadow has no call to delete a widget, so the id is taken out of its private map
        // before the provider is told through the deleted broadcast.
        ReflectionHelpers.<Map<Integer, ?>>getField(shadowOf(manager), "widgetInfos").remove(widget);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(new ComponentName(app, LargeAppWidgetDaily.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widget}));
        // Called mid-test to send the disabled broadcasts, as if the last widget of each kind were
        // gone, so the cached city lists are emptied before the widget is placed again.
        removeTheLastWidgetOfEachKind();
        // Row 1 is taken as Oslo's saved row; once it is removed, Chicago is the first city a new
        // daily widget must show.
        WthrDAO.removeCity("Oslo", "Norway", WthrDAO.getCityLatLng().get(1).get("_id"));
        widget = shadowOf(manager).createWidget(LargeAppWidgetDaily.class, R.layout.layout_app_widget_large_daily);
        shows(widget, R.id.txt_widget_city_name3, "Chicago");
    }

    @Test
    public void eachWidgetAnswersTapsWhenThePhoneIsTurnedAfterARefreshOrANextCityTap() {
        osloAndChicagoInTheList();
        int[] widgets = {
                shadowOf(manager).createWidget(SmallAppWidget.class, R.layout.layout_app_widget_small),
                shadowOf(manager).createWidget(LargeAppWidget.class, R.layout.layout_app_widget_large),
                shadowOf(manager).createWidget(LargeAppWidgetDaily.class, R.layout.layout_app_widget_large_daily)};
        int[] names = {R.id.txt_widget_city_name1, R.id.txt_widget_city_name2, R.id.txt_widget_city_name3};
        int[] refresh = {R.id.rl_widget_refresh1, R.id.rl_widget_refresh2, R.id.rl_widget_refresh3};
        for (int i = 0; i < 3; i++) {
            shows(widgets[i], names[i], "Oslo");
            tap(widgets[i], refresh[i]);
            shows(widgets[i], names[i], "Oslo");
            // The turned phone rebuilds the widget from the last views it was sent, and the tap
            // must still reach the provider after a refresh and after a city change.
            tapTurned(widgets[i], names[i]);
            shows(widgets[i], names[i], "Chicago");
            tapTurned(widgets[i], names[i]);
            shows(widgets[i], names[i], "Oslo");
        }
    }

    @Test
    public void aSecondRefreshTapWhileTheFetchIsSlowLeavesEveryCityWithItsWeather() {
        osloAndChicagoInTheList();
        int[] widgets = {
                shadowOf(manager).createWidget(SmallAppWidget.class, R.layout.layout_app_widget_small),
                shadowOf(manager).createWidget(LargeAppWidget.class, R.layout.layout_app_widget_large)};
        int[] names = {R.id.txt_widget_city_name1, R.id.txt_widget_city_name2};
        int[] refresh = {R.id.rl_widget_refresh1, R.id.rl_widget_refresh2};
        for (int i = 0; i < 2; i++) {
            shows(widgets[i], names[i], "Oslo");
            fetchesEnd();
            // the network is slow: the first tap's request waits until both taps are in
            CountDownLatch slow = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    slow.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            // performClick is called directly, not through tap, so the second click comes before
            // the first one's fetch has run.
            view(widgets[i], refresh[i]).performClick();
            view(widgets[i], refresh[i]).performClick();
            Waits.until("the taps' broadcasts", () -> true);
            // Releasing the latch lets both taps' queued work run; each city must then still show
            // its own weather.
            slow.countDown();

            shows(widgets[i], names[i], "Oslo");
            tap(widgets[i], names[i]);
            shows(widgets[i], names[i], "Chicago");
            // The temperature must stay visible on Chicago as well, not only on the city that was
            // refreshed twice.
            assertEquals(View.VISIBLE, view(widgets[i], R.id.txt_widget_temp).getVisibility());
        }
    }

    @Test
    public void withoutAUsableCityOrOfflineEachWidgetSaysSo() {
        // no saved city, and the current-location row has no position: the app never found one
        int[] widgets = {
                shadowOf(manager).createWidget(SmallAppWidget.class, R.layout.layout_app_widget_small),
                shadowOf(manager).createWidget(LargeAppWidget.class, R.layout.layout_app_widget_large),
                shadowOf(manager).createWidget(LargeAppWidgetDaily.class, R.layout.layout_app_widget_large_daily)};
        int[] refresh = {R.id.rl_widget_refresh1, R.id.rl_widget_refresh2, R.id.rl_widget_refresh3};
        for (int widget : widgets) {
            shows(widget, R.id.txt_widget_no_internet, app.getString(R.string.turn_on_location));
        }

        // With no active network the app sees the phone as offline, and each refresh must say so.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int i = 0; i < 3; i++) {
            tap(widgets[i], refresh[i]);
            shows(widgets[i], R.id.txt_widget_no_internet, app.getString(R.string.no_internet));
        }
    }

    @Test
    public void theFirstWidgetOfAKindSetsTheHourlyAlarmAndRemovingTheLastCancelsIt() {
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // The enabled broadcast is what the system sends when the first widget of a kind is
        // placed.
        for (Class<?> provider : PROVIDERS) {
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(new ComponentName(app, provider)));
        }
        Waits.until("the broadcasts", () -> true);

        List<ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
        // One alarm per provider, each repeating every hour.
        assertEquals(3, set.size());
        for (ScheduledAlarm alarm : set) {
            assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval);
        }
        // Each alarm's pending intent carries its provider's own auto-update action, so the three
        // actions form a set of three.
        assertEquals(new HashSet<>(Arrays.asList(SmallAppWidget.ACTION_AUTO_UPDATE, LargeAppWidget.ACTION_AUTO_UPDATE, LargeAppWidgetDaily.ACTION_AUTO_UPDATE)),
                set.stream().map(alarm -> shadowOf(alarm.operation).getSavedIntent().getAction()).collect(Collectors.toSet()));
        removeTheLastWidgetOfEachKind();
        // The disabled broadcasts must cancel all three alarms.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    /**
     * What the system sends when the last widget of each kind is removed (it empties the caches
     * the providers keep in static fields), once the widgets' fetch chains have ended.
     */
    @After
    public void removeTheLastWidgetOfEachKind() {
        // Fetch chains must end first, because they and these broadcasts share the cached city
        // lists.
        fetchesEnd();
        for (Class<?> provider : PROVIDERS) {
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(new ComponentName(app, provider)));
        }
        Waits.until("the broadcasts", () -> true);
    }

    private static WthrList osloAndChicagoInTheList() {
        Launch.locationOff();
        Launch.savedCity("Oslo", "Norway", "59.9139", "10.7522", "Europe/Oslo", "");
        Launch.savedCity("Chicago", "United States", "41.8781", "-87.6298", "America/Chicago", "60601");
        return Launch.cityList();
    }

    /** Waits until each widget (small, large, daily) shows Oslo with its weather. */
    private void showOsloWeather(int[] widgets) {
        int[] names = {R.id.txt_widget_city_name1, R.id.txt_widget_city_name2, R.id.txt_widget_city_name3};
        // The daily widget has no single temperature; its row of days becoming visible stands for
        // its weather being shown.
        int[] weather = {R.id.txt_widget_temp, R.id.txt_widget_temp, R.id.ll_widget_daily};
        for (int i = 0; i < 3; i++) {
            // Copied into effectively final locals so the lambda below can read them.
            int widget = widgets[i];
            int shown = weather[i];
            shows(widget, names[i], "Oslo");
            Waits.until("Oslo's weather on the widget", () -> view(widget, shown).getVisibility() == View.VISIBLE);
        }
    }

    private View view(int widget, int id) {
        // The shadow returns the view it built from the provider's last update for this widget id.
        return shadowOf(manager).getViewFor(widget).findViewById(id);
    }

    private String text(int widget, int id) {
        return ((TextView) view(widget, id)).getText().toString();
    }

    /** Waits until the widget's view shows the text. */
    private void shows(int widget, int id, String text) {
        // The view must also be visible, so text left in a hidden view does not count as shown.
        Waits.until(text + " on the widget", () -> view(widget, id).getVisibility() == View.VISIBLE && text(widget, id).equals(text));
    }

    /**
     * The providers' fetch chains and their broadcasts share the cached city lists: a user's tap
     * comes once a chain has ended.
     */
    private static void fetchesEnd() {
        ThreadPoolExecutor fetches = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Both checks are needed: a task that is queued but not yet started leaves the active
        // count at zero.
        Waits.until("the fetches to end", () -> fetches.getActiveCount() == 0 && fetches.getQueue().isEmpty());
    }

    private void tap(int widget, int id) {
        fetchesEnd();
        view(widget, id).performClick();
        // The condition holds at once; the call is made for the delivery of the tap's broadcast
        // that its label names.
        Waits.until("the tap's broadcast", () -> true);
    }

    /** Taps the widget once the phone is turned: the home screen builds it anew from the views it was sent last. */
    private void tapTurned(int widget, int id) {
        fetchesEnd();
        // The last update is let in before the rebuild, so the rebuilt view carries the latest
        // click handlers.
        Waits.until("the last update", () -> true);
        shadowOf(manager).reconstructWidgetViewAsIfPhoneWasRotated(widget);
        tap(widget, id);
    }

    private static int degrees(String shown) {
        // find takes the first number followed by a degree sign anywhere in the text, so "Oslo -3°
        // Cloudy" gives -3; no match fails with the whole text as the message.
        Matcher degrees = Pattern.compile("(-?\\d+)°").matcher(shown);
        assertTrue(shown, degrees.find());
        return Integer.parseInt(degrees.group(1));
    }

    /** The list and the widget ask the server a few seconds apart, and its weather moves on. */
    private static void assertAbout(int expected, int actual) {
        // One degree of difference passes: 12 against 13 is accepted, 12 against 14 fails.
        assertTrue(expected + " shown as " + actual, Math.abs(expected - actual) <= 1);
    }
}
