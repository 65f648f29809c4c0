/*
 * Runs the city detail pager end to end under Robolectric. Each test saves cities through Launch,
 * loads the list and takes the intent a row tap starts, then builds InfoViewPagerActivity from it.
 * Helpers read the current page's fragment and views, and can rewrite the weather condition in the
 * intent's city list before an activity is built. They also send synthetic touches to the pager
 * and the dial, and draw views into bitmaps to check what was painted. Every activity built
 * through open is kept in opened, so closePages can take it down after each test.
 */
package com.oblavio.wthr.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblavio.wthr.Launch;
import com.oblavio.wthr.R;
import com.oblavio.wthr.WthrTestRunner;
import com.oblavio.wthr.Waits;
import com.oblavio.wthr.circuler_seekbar.CircularSeekBar;
import com.oblavio.wthr.dao.WthrDAO;
import com.oblavio.wthr.dashboard.WthrList;
import com.oblavio.wthr.model.WthrCurrentData;
import com.oblavio.wthr.model.WthrHourlyData;
import com.oblavio.wthr.util.AppUtil;
import com.oblavio.wthr.util.SnowFallView;
import com.oblavio.wthr.viewpager.GraphViewPagerActivity;
import com.oblavio.wthr.viewpager.InfoViewPagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The info pager as a user reaches it: the list loaded from the stand-in server, a tap on a city,
 * InfoViewPagerActivity built from the intent the list starts.
 */
@RunWith(WthrTestRunner.class)
public class InfoPagerFragmentTest {

    /** The colours of the AQI categories the stand-in server names. */
    private static final Map<String, Integer> AQI_COLOURS = Map.of("Good", 0x00e400, "Moderate", 0xffff00,
            "Unhealthy for Sensitive Groups", 0xff7e00, "Unhealthy", 0xff0000, "Very Unhealthy", 0x99004c, "Hazardous", 0x7e0023);

    /**
     * Every controller that open builds, in the order they were built; closePages walks this list
     * after each test so no activity outlives its test.
     */
    private final List<ActivityController<InfoViewPagerActivity>> opened = new ArrayList<>();

    @After
    public void closePages() {
        // the fragments' thunder timers stop in onDestroy
        for (ActivityController<InfoViewPagerActivity> controller : opened) {
            // Going through pause and stop before destroy keeps the lifecycle in order and reaches
            // the teardown; without it, timers started by one test could keep firing into the
            // next.
            controller.pause().stop().destroy();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappedUsCityShowsItsWeatherAqiAndDialAndPagesToTheNextCity() {
        // With London saved as well, the pager has two pages, so the test can page away from New
        // York.
        WthrList list = loadedList(true);
        Intent intent = Launch.tap(list, 1);
        InfoViewPagerActivity info = open(intent);
        View page = page(info);

        // The city label carries the trailing comma and space, and the country sits in its own
        // view.
        assertEquals("New York, ", text(page, R.id.txt_pager1_cityName));
        assertEquals("United States", text(page, R.id.txt_pager1_country));
        assertTrue(Launch.rows(list).get(1).startsWith("New York, United States | "));
        // The list row and the page must show the same current temperature text, found between the
        // row's pipe separators.
        assertTrue(Launch.rows(list).get(1).contains(" | " + text(page, R.id.txt_pager1_temp) + " |"));
        // This is the first AQI map in the first city's group, and its zip must be the one New
        // York was saved with.
        HashMap<String, String> aqi = aqiList(intent).get(0).get(0);
        assertEquals("10001", aqi.get("zip_code"));
        assertEquals("AQI : " + aqi.get("AQI") + " (" + aqi.get("Name") + ")", text(page, R.id.txt_pager1_AQI));
        View circle = page.findViewById(R.id.img_pager1_AQI);
        Bitmap drawn = drawn(circle);
        // The colour table holds RGB without alpha, so OR-ing in 0xFF000000 makes it opaque ARGB
        // to match getPixel; for example, Moderate 0xffff00 becomes 0xFFFFFF00.
        assertEquals(AQI_COLOURS.get(aqi.get("Name")) | 0xFF000000, drawn.getPixel(circle.getWidth() / 2, circle.getHeight() / 2));
        // The top-left corner lies outside the circle and stays transparent, which shows the view
        // paints a round shape rather than filling its bounds.
        assertEquals(0, Color.alpha(drawn.getPixel(0, 0)));
        CircularSeekBar dial = page.findViewById(R.id.csb_pager);
        // Progress counts minutes since the last midnight or noon in the city's zone, so 3:25 pm
        // gives 205; the delta of 1 covers a minute boundary crossed between setup and this check.
        assertEquals(minutesIntoHalfDay("America/New_York"), dial.getProgress(), 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_time).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_back_list).getVisibility());

        ViewPager pager = info.findViewById(R.id.vpPager1);
        // With two pages, the other index is 1 minus the current one, whichever page the pager
        // starts on.
        int london = 1 - pager.getCurrentItem();
        pager.setCurrentItem(london);
        // Idling lets the page change settle so page() reads the newly current fragment.
        ShadowLooper.idleMainLooper();
        View londonPage = page(info);
        assertEquals("London, ", text(londonPage, R.id.txt_pager1_cityName));
        // London was saved with an empty zip, and its AQI row is left INVISIBLE rather than
        // removed.
        assertEquals(View.INVISIBLE, londonPage.findViewById(R.id.ll_AQI).getVisibility());

        // an up swipe on the page opens the graph pager on the same city
        float x = pager.getWidth() / 2f;
        // The touch goes down at 90% of the height and comes up at 50%, an upward move of 40% of
        // the pager with no move events between.
        touch(pager, MotionEvent.ACTION_DOWN, x, pager.getHeight() * 0.9f);
        touch(pager, MotionEvent.ACTION_UP, x, pager.getHeight() * 0.5f);
        ShadowLooper.idleMainLooper();
        Intent graph = shadowOf(info).getNextStartedActivity();
        assertEquals(GraphViewPagerActivity.class.getName(), graph.getComponent().getClassName());
        // The graph pager opens on the index that was showing, here London's.
        assertEquals(london, graph.getIntExtra("item", -1));
        assertTrue(info.isFinishing());

        // This is a fresh activity from the same intent, since the first one has finished; its
        // back arrow must close it without starting anything.
        InfoViewPagerActivity again = open(intent);
        page(again).findViewById(R.id.img_back_list).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void draggingTheDialPastTwelveToALaterHourShowsThatHoursForecast() throws Exception {
        // Gives every media source an empty MediaInfo so ShadowMediaPlayer can prepare and play
        // the raw sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Intent intent = Launch.tap(loadedList(false), 1);
        // Turns sound on in the first row getUtil returns, so the thunder clap is allowed to play.
        WthrDAO.updateSound(WthrDAO.getUtil().get(0).get("_id"), "On");
        // a thunderstorm now, clear hours ahead
        for (WthrHourlyData hour : cities(intent).get(0).getHourlyDataList()) {
            hour.setIcon_summary("Clear");
        }
        InfoPagerFragment fragment = openWithWeather(intent, "Thunderstorm");
        View page = fragment.getView();
        // Waiting for the clap first gives the later check, that dragging stops it, something to
        // stop.
        Waits.until("the thunder clap", () -> fragment.mediaPlayerThunder.isPlaying());
        CircularSeekBar dial = page.findViewById(R.id.csb_pager);
        WthrCurrentData city = cities(intent).get(0);
        String nowTemperature = text(page, R.id.txt_pager1_temp);
        int start = dial.getProgress();

        // a finger takes the pointer and drags it clockwise past 12 to 1 o'clock: the next
        // half-day's 1:00
        float density = dial.getResources().getDisplayMetrics().density;
        // The pointer's ring sits 29 dp inside half the smaller side; for example, a 300 px square
        // at density 2 gives 150 - 58 = 92 px.
        float radius = Math.min(dial.getWidth(), dial.getHeight()) / 2f - 29 * density;
        // The drag starts exactly on the pointer's current position so the dial takes the touch.
        float[] point = onRing(dial, radius, start);
        touch(dial, MotionEvent.ACTION_DOWN, point[0], point[1]);
        // 780 minutes is one full 720-minute turn plus 60, that is 1 o'clock on the next half-day;
        // from progress 200 the drag is 580 minutes.
        int drag = 780 - start;
        // The moves go in 10-minute steps (5 degrees each) so the dial sees continuous motion
        // across 12 rather than a jump. The last step is clamped to drag so the final point lands
        // at exactly 780, and idling after each move lets posted updates run.
        for (int moved = 10; moved < drag + 10; moved += 10) {
            point = onRing(dial, radius, start + Math.min(moved, drag));
            touch(dial, MotionEvent.ACTION_MOVE, point[0], point[1]);
            ShadowLooper.idleMainLooper();
        }
        // The face wraps at 720, so 780 reads back as 60.
        assertEquals(60, dial.getProgress());

        TimeZone zone = TimeZone.getTimeZone(city.getTimezone());
        // The time shown is the half-day start plus 780 minutes, which crosses into the next
        // half-day; from 2:10 pm it is 1:00 am the next day.
        Calendar dialTime = halfDayStart(zone);
        dialTime.add(Calendar.MINUTE, 780);
        // The expected forecast is the first hour at least one minute after the dial's time.
        WthrHourlyData hour = firstHourAfter(city, dialTime.getTime());
        SimpleDateFormat clock = new SimpleDateFormat("hh:mm aa");
        clock.setTimeZone(zone);
        assertEquals(clock.format(dialTime.getTime()), text(page, R.id.txt_pager1_time));
        assertEquals(AppUtil.getTemperatureFormatted(hour.getTemperature()), text(page, R.id.txt_pager1_temp));
        assertEquals(hour.getSummary(), text(page, R.id.txt_pager1_wthrdetail1));
        // While a forecast hour is shown, the thunder timer is cleared and the clap stops.
        assertNull(fragment.timer);
        assertFalse(fragment.mediaPlayerThunder.isPlaying());

        // letting go returns the page to the present
        touch(dial, MotionEvent.ACTION_UP, point[0], point[1]);
        ShadowLooper.idleMainLooper();
        // Releasing the dial brings back the current temperature, the progress within a minute,
        // and a new thunder timer.
        assertEquals(nowTemperature, text(page, R.id.txt_pager1_temp));
        assertEquals(start, dial.getProgress(), 1);
        assertNotNull(fragment.timer);
    }

    @Test
    public void thunderRunsOnlyOnTheShownPageAndStartsAgainWhenThePageIsBack() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Intent intent = Launch.tap(loadedList(true), 1);
        WthrDAO.updateSound(WthrDAO.getUtil().get(0).get("_id"), "On");
        // Every saved city gets a thunderstorm, so either page would run thunder if it were
        // allowed to.
        for (WthrCurrentData city : cities(intent)) {
            city.setIconSummary("Thunderstorm");
        }
        InfoViewPagerActivity info = open(intent);
        ViewPager pager = info.findViewById(R.id.vpPager1);
        int shown = pager.getCurrentItem();
        InfoPagerFragment first = fragment(info);
        // Gets the fragment for the off-screen page from the adapter so its fields can be watched
        // before it is shown.
        InfoPagerFragment next = (InfoPagerFragment) pager.getAdapter().instantiateItem(pager, 1 - shown);
        Waits.until("the thunder clap", () -> first.mediaPlayerThunder.isPlaying());
        MediaPlayer clap = first.mediaPlayerThunder;
        // A page that is not shown has no thunder timer.
        assertNull(next.timer);

        pager.setCurrentItem(1 - shown);
        Waits.until("the next page's thunder clap", () -> next.mediaPlayerThunder.isPlaying());
        // Paging away clears the first page's timer and stops its clap.
        assertNull(first.timer);
        assertFalse(clap.isPlaying());

        pager.setCurrentItem(shown);
        Waits.until("the thunder clap again", () -> first.mediaPlayerThunder.isPlaying());
        // The old player is in state END, meaning it was released, so the clap on return plays
        // through a new MediaPlayer.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(clap).getState());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weatherTextChoosesTheEffectAndItsSoundPlaysOnlyWithSoundOn() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Intent intent = Launch.tap(loadedList(false), 1);
        String id = WthrDAO.getUtil().get(0).get("_id");

        WthrDAO.updateSound(id, "Off");
        InfoPagerFragment rainSilent = openWithWeather(intent, "Rain");
        // With sound off, the rain player exists but does not play.
        assertFalse(rainSilent.mediaPlayer.isPlaying());

        WthrDAO.updateSound(id, "On");
        InfoPagerFragment rain = openWithWeather(intent, "Rain");
        int[] rainInk = ink(overlay(rain));
        // ink[0] counts rain pixels and ink[1] snow pixels, so rain must draw only bluish pixels.
        assertTrue(rainInk[0] > 0 && rainInk[1] == 0);
        assertPlaying(rain.mediaPlayer, R.raw.rain);

        InfoPagerFragment snow = openWithWeather(intent, "Snow");
        int[] snowInk = ink(overlay(snow));
        // Snow must draw only white pixels.
        assertTrue(snowInk[0] == 0 && snowInk[1] > 0);
        assertPlaying(snow.mediaPlayer, R.raw.snow);

        // thunder: the light-rain overlay, its sound and the thunder clap from the timer
        InfoPagerFragment thunder = openWithWeather(intent, "Thunderstorm");
        int[] thunderInk = ink(overlay(thunder));
        // Thunder draws fewer rain pixels than plain rain, that is a lighter rain over the page.
        assertTrue(thunderInk[0] > 0 && thunderInk[0] < rainInk[0] && thunderInk[1] == 0);
        assertPlaying(thunder.mediaPlayer, R.raw.rain_light);
        Waits.until("the thunder clap", () -> thunder.mediaPlayerThunder.isPlaying());
        assertPlaying(thunder.mediaPlayerThunder, R.raw.thunder);

        InfoPagerFragment clear = openWithWeather(intent, "Clear");
        // Clear weather adds no SnowFallView to the page container.
        assertNull(overlay(clear));
        assertFalse(clear.mediaPlayer.isPlaying());
    }

    @Test
    public void timeRowAndBackToListButtonFollowTheSettings() {
        Intent intent = Launch.tap(loadedList(false), 1);
        String id = WthrDAO.getUtil().get(0).get("_id");
        WthrDAO.updateTime(id, "Off");
        WthrDAO.updateHomeScreen(id, "Hide");

        View page = page(open(intent));
        // With time Off and home screen Hide, both rows are GONE rather than INVISIBLE, so they
        // take no layout space.
        assertEquals(View.GONE, page.findViewById(R.id.ll_time).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_back_list).getVisibility());
    }

    /** The launcher start to a loaded list with New York saved (and London after it). */
    private static WthrList loadedList(boolean withLondon) {
        Launch.locationOff();
        Launch.savedCity("New York", "United States", "40.7128", "-74.0060", "America/New_York", "10001");
        if (withLondon) {
            // London's empty zip is what leaves its page without an AQI row in the first test.
            Launch.savedCity("London", "United Kingdom", "51.5074", "-0.1278", "Europe/London", "");
        }
        return Launch.cityList();
    }

    private InfoViewPagerActivity open(Intent intent) {
        // setup drives create, start, postCreate, resume and visible; idling afterwards lets
        // posted work such as creating the pager's pages finish.
        ActivityController<InfoViewPagerActivity> controller = Robolectric.buildActivity(InfoViewPagerActivity.class, intent).setup();
        // Recorded so closePages can destroy this activity after the test.
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The page as the server answered, but with the given weather condition now. */
    private InfoPagerFragment openWithWeather(Intent intent, String condition) {
        // Changes the first city's condition in the intent's list before the activity reads it;
        // repeated calls on the same intent each overwrite it.
        cities(intent).get(0).setIconSummary(condition);
        return fragment(open(intent));
    }

    private static InfoPagerFragment fragment(InfoViewPagerActivity info) {
        ViewPager pager = info.findViewById(R.id.vpPager1);
        // Asks the adapter for the fragment at the current index; the cast relies on the pager's
        // adapter being a FragmentStatePagerAdapter.
        return (InfoPagerFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
    }

    private static View page(InfoViewPagerActivity info) {
        return fragment(info).getView();
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<WthrCurrentData> cities(Intent intent) {
        // These are the cities the list put in the intent under "list", one WthrCurrentData each.
        return (ArrayList<WthrCurrentData>) intent.getSerializableExtra("list");
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<ArrayList<HashMap<String, String>>> aqiList(Intent intent) {
        // Holds one inner list of AQI maps per city, under "aqilist".
        return (ArrayList<ArrayList<HashMap<String, String>>>) intent.getSerializableExtra("aqilist");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static Calendar halfDayStart(TimeZone zone) {
        Calendar start = Calendar.getInstance(zone);
        // Truncates now, in the given zone, to the last midnight or noon; 15:42 becomes
        // 12:00:00.000 and 09:05 becomes 00:00.
        start.set(Calendar.HOUR_OF_DAY, start.get(Calendar.HOUR_OF_DAY) < 12 ? 0 : 12);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start;
    }

    private static int minutesIntoHalfDay(String zone) {
        // Integer division by 60000 floors to whole minutes, so 3:25:40 pm gives 205.
        return (int) ((System.currentTimeMillis() - halfDayStart(TimeZone.getTimeZone(zone)).getTimeInMillis()) / 60000);
    }

    private static WthrHourlyData firstHourAfter(WthrCurrentData city, Date time) throws Exception {
        // Parses each forecast time in the city's zone so it compares with the dial time as an
        // absolute instant.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone(city.getTimezone()));
        for (WthrHourlyData hour : city.getHourlyDataList()) {
            // The hour must be at least 60000 ms after the dial time, so an hour equal to it or
            // less than a minute later is skipped.
            if (format.parse(hour.getFormattedTime()).getTime() - time.getTime() >= 60000) {
                return hour;
            }
        }
        // Fails the test instead of returning null when the forecast ends before the dial time.
        throw new AssertionError("no forecast after " + time);
    }

    /** The point on the dial's ring at the given minute of the 12-hour face. */
    private static float[] onRing(View dial, float radius, int minute) {
        // Half a degree per minute, so 720 minutes is a full turn and 180 minutes is 90 degrees.
        double angle = Math.toRadians(minute * 0.5);
        // Angle 0 points straight up and grows clockwise, since x adds sin and y subtracts cos;
        // 180 minutes lands at centre x + radius, centre y, the 3 o'clock point.
        return new float[] {dial.getWidth() / 2f + radius * (float) Math.sin(angle),
                dial.getHeight() / 2f - radius * (float) Math.cos(angle)};
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, for a single pointer with meta state 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the MotionEvent pool once it has been dispatched.
        event.recycle();
    }

    private static SnowFallView overlay(InfoPagerFragment fragment) {
        // Looks only among the direct children of the page container; null means no weather effect
        // was added.
        ViewGroup container = fragment.getView().findViewById(R.id.rl_viewpager1);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof SnowFallView) {
                return (SnowFallView) container.getChildAt(i);
            }
        }
        return null;
    }

    /** Pixels of the overlay drawn as rain drops (bluish) and as snow flakes (white). */
    private static int[] ink(SnowFallView overlay) {
        // A missing overlay fails here, with a clear assertion, instead of with a null pointer
        // further on.
        assertNotNull(overlay);
        Bitmap bitmap = drawn(overlay);
        int[] ink = new int[2];
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // Only pixels above alpha 64 count, which leaves faint anti-aliased edges out.
                if (Color.alpha(pixel) > 64) {
                    // Blue more than 20 above red counts as rain, anything else as snow;
                    // (200,200,255) is rain and (255,255,255) is snow.
                    ink[Color.blue(pixel) - Color.red(pixel) > 20 ? 0 : 1]++;
                }
            }
        }
        return ink;
    }

    private static Bitmap drawn(View view) {
        // The bitmap takes the view's laid-out size; a width or height of 0 makes createBitmap
        // throw, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void assertPlaying(MediaPlayer player, int sound) {
        assertTrue(player.isPlaying());
        // getSourceResId tells which raw sound the player was given.
        assertEquals(sound, shadowOf(player).getSourceResId());
    }
}
