/*
 * Exercises the settings screen as reached from the city list, with location off and one saved
 * city seeded before each test. Each test opens settings through settingsFrom, which clicks the
 * list's settings entry and builds the activity from the intent that click started, so the screen
 * gets the extras the list sends. The first test changes the unit and checks the stored util row
 * and then the list after it resumes. The second walks the notification save through its checks in
 * order, and the third clicks the section items and checks the intents they start. Values are read
 * back through WthrDAO's static calls, which the list and the settings screen both depend on.
 */
package com.oblavio.wthr.settings;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Settings as opened from the city list: a toggle that persists and changes the list, the
 * notification save checks and the saved choice, and the items of the sections.
 */
@RunWith(WthrTestRunner.class)
public class SettingActivityTest {

    /**
     * Runs before every test, so storage already holds this city when the list is built; the first
     * two tests read its row at index 1 of the list rows.
     */
    @Before
    public void savedCityWithoutLocation() {
        Launch.locationOff();
        Launch.savedCity("Oslo", "Norway", "59.9139", "10.7522", "Europe/Oslo", "NA");
    }

    @Test
    public void celsiusIsStoredAndTheListShowsTheCityInCelsius() {
        WthrList list = Launch.cityList();
        // Taken before any unit change, while the list still shows the starting unit; the last
        // assertion converts this number to check the new reading.
        long fahrenheit = degrees(Launch.rows(list).get(1));
        ActivityController<SettingActivity> settings = settingsFrom(list);
        TextView celsius = settings.get().findViewById(R.id.btnC);
        TextView fahrenheitButton = settings.get().findViewById(R.id.btnF);
        // White text marks the button that is not selected and black the selected one, as the
        // assertions after the click show.
        assertEquals(Color.WHITE, celsius.getCurrentTextColor());

        celsius.performClick();

        // The click writes the unit straight into the first util row, before the screen is left.
        assertEquals("Cel", WthrDAO.getUtil().get(0).get("unit"));
        assertEquals(Color.BLACK, celsius.getCurrentTextColor());
        assertEquals(Color.WHITE, fahrenheitButton.getCurrentTextColor());
        // Back only finishes the screen; tearing it down and resuming the list by hand replays the
        // return to the list, whose resume must pick up the new unit.
        settings.get().findViewById(R.id.txt_back).performClick();
        assertTrue(settings.get().isFinishing());
        settings.pause().stop().destroy();
        getInstrumentation().callActivityOnResume(list);
        // Worked example: a row showing 41 before gives round((41 - 32) / 1.8) = round(5.0) = 5
        // afterwards.
        assertEquals(Math.round((fahrenheit - 32) / 1.8), degrees(Launch.rows(list).get(1)));
    }

    @Test
    public void saveChecksCityThenTimeThenConnectivityThenStoresTheChoiceWhichReopeningShows() {
        WthrList list = Launch.cityList();
        SettingActivity settings = settingsFrom(list).get();
        // Opening the notification tab must also hide the general section.
        settings.findViewById(R.id.rl_setting_notification).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_notification_tab).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_general).getVisibility());
        // Turning notifications on is stored at once and reveals the city and time selectors.
        settings.findViewById(R.id.btnNotificationOn).performClick();
        assertEquals("On", WthrDAO.getUtil().get(0).get("notification"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_notification_select).getVisibility());
        View save = settings.findViewById(R.id.txt_notification_save);
        TextView time = settings.findViewById(R.id.txt_time);

        // With no city chosen, save stops at the city check, and the time field refuses to open
        // until a city is picked.
        save.performClick();
        assertEquals(settings.getString(R.string.valid_city_name), ShadowToast.getTextOfLatestToast());
        time.performClick();
        assertEquals(settings.getString(R.string.no_city_available), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.txt_city).performClick();
        AlertDialog cities = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only saved cities that have an id are offered, so the seeded city is the single entry.
        assertEquals("only the saved city has an id", 1, cities.getListView().getCount());
        shadowOf(cities).clickOnItem(0);
        // The chosen city shows as name, space, comma, space, country.
        assertEquals("Oslo , Norway", ((TextView) settings.findViewById(R.id.txt_city)).getText().toString());
        save.performClick();
        assertEquals(settings.getString(R.string.valid_time), ShadowToast.getTextOfLatestToast());

        time.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting the time and sending the positive button stands in for tapping OK; hours and
        // minutes are zero padded, so 7 and 5 show as "07 : 05".
        picker.updateTime(7, 5);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("07 : 05", time.getText().toString());
        ConnectivityManager connectivity = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored below; with null the screen sees no
        // connection and save stops at the third check.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        save.performClick();
        assertEquals(settings.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        save.performClick();
        // Save sends a request; storage is read only once the answer's log line containing
        // "success" has appeared.
        Waits.until("the server's answer", () -> ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg.startsWith("response for notification >> ") && log.msg.contains("\"success\"")));
        HashMap<String, String> stored = WthrDAO.getNotification().get(0);
        assertEquals("Oslo Norway 07 : 05", stored.get("city") + " " + stored.get("country") + " " + stored.get("time"));
        // A second screen, built from a fresh click on the list, must show the saved choice again
        // with the selector visible.
        SettingActivity reopened = settingsFrom(list).get();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.ll_notification_select).getVisibility());
        assertEquals("Oslo , Norway", ((TextView) reopened.findViewById(R.id.txt_city)).getText().toString());
        assertEquals("07 : 05", ((TextView) reopened.findViewById(R.id.txt_time)).getText().toString());
    }

    @Test
    public void eachItemOpensItsPageOrStartsItsIntent() {
        SettingActivity settings = settingsFrom(Launch.cityList()).get();
        settings.findViewById(R.id.rl_setting_help).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_help).getVisibility());
        settings.findViewById(R.id.rl_setting_other).performClick();
        assertEquals(View.GONE, settings.findViewById(R.id.ll_help).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_other).getVisibility());
        // items[i] must open pages[i]: both arrays are read by the same index, so they need the
        // same length and order.
        int[] items = {R.id.ll_understanding_AQI, R.id.ll_understanding_UV, R.id.ll_support, R.id.rl_feedback,
                R.id.ll_credit, R.id.ll_disclaimer, R.id.ll_privacy_policy, R.id.ll_moreapp};
        Class<?>[] pages = {UnderstandingAQIActivity.class, UnderstandingUVActivity.class, SupportActivity.class,
                FeedbackActivity.class, CreditActivity.class, DisclaimerActivity.class, PrivacyPolicyActivity.class,
                MoreApps.class};
        Set<String> bodies = new HashSet<>();
        for (int i = 0; i < items.length; i++) {
            ViewGroup item = settings.findViewById(items[i]);
            item.performClick();
            // getNextStartedActivity takes the intent the click just started, so each loop pass
            // sees only its own item's intent.
            Intent intent = shadowOf(settings).getNextStartedActivity();
            assertEquals(pages[i].getName(), intent.getComponent().getClassName());
            // The page's title must equal the text of the clicked item's first child, which
            // therefore has to be a TextView.
            Activity page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class), intent).setup().get();
            assertEquals(((TextView) item.getChildAt(0)).getText(),
                    ((TextView) page.findViewById(R.id.txt_page_title)).getText());
            bodies.add(((TextView) page.findViewById(R.id.txt_page_body)).getText().toString());
            page.findViewById(R.id.txt_page_close).performClick();
            assertTrue(page.isFinishing());
        }
        // A set drops repeated text, so two pages showing the same body would leave fewer entries
        // than items.
        assertEquals("each page shows its own text", items.length, bodies.size());
        assertTrue(!bodies.contains(""));

        // These buttons start intents outside the page loop, so only the started intent is
        // checked.
        settings.findViewById(R.id.rl_setting_purchase).performClick();
        assertEquals(UpgradeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.ll_share).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT; its text must end with the store
        // page for this package name.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.endsWith("store https://play.google.com/store/apps/details?id=" + settings.getPackageName()));
        settings.findViewById(R.id.ll_rateus).performClick();
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().endsWith("id=" + settings.getPackageName()));
        settings.findViewById(R.id.btnFacebook).performClick();
        // The social buttons are checked only for starting a view intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
        settings.findViewById(R.id.btnTwitter).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
    }

    /** Taps the settings text on the list and builds the screen from the intent the list starts. */
    private static ActivityController<SettingActivity> settingsFrom(WthrList list) {
        // Consumes the started intent, so a second call from the same list gets the intent of its
        // own click.
        list.findViewById(R.id.ll_setting).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, so its views are ready for
        // clicks.
        return Robolectric.buildActivity(SettingActivity.class, intent).setup();
    }

    /** The temperature a list row shows, e.g. 41 for "Oslo, | Norway | 41° | ...". */
    private static long degrees(String row) {
        // Finds the first run of digits, with an optional minus, directly followed by the degree
        // sign: a row with "-3°" gives -3; no match fails with the row as message.
        Matcher matcher = Pattern.compile("(-?\\d+)\u00B0").matcher(row);
        assertTrue(row, matcher.find());
        return Long.parseLong(matcher.group(1));
    }
}
