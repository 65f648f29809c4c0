/*
 * Drives a small home-screen weather widget that shows one saved city at a time. A reload (widget
 * update, refresh tap, a city-name tap with nothing loaded, or the hourly alarm) reads the city
 * rows from WthrDAO and starts a chain of AsyncCaller requests, one row at a time. Each reply is
 * stored by onResponse, then parsed by refreshListOpenWeather and merged by setData, which rebuild
 * the shown list and draw it through updateAppWidget and pushWidgetUpdate. Tapping the city name
 * steps the static cursor cnt through that list. Static fields keep the list, cursor and fetch
 * counters between broadcasts, and inRefreshSmall makes taps during a tap-started reload wait.
 */
package com.oblavio.wthr.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.oblavio.wthr.R;
import com.oblavio.wthr.SplashActivity;
import com.oblavio.wthr.dao.WthrDAO;
import com.oblavio.wthr.http.HttpCallback;
import com.oblavio.wthr.http.NetworkUtil;
import com.oblavio.wthr.model.WthrCurrentData;
import com.oblavio.wthr.storage.SharedPreferenceUtil;
import com.oblavio.wthr.util.AppUtil;
import com.oblavio.wthr.util.CrashReportHandler;
import com.oblavio.wthr.util.GPSTracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the widget provider and as the HttpCallback for its own AsyncCaller requests; cb is
 * set to this before each request so replies come back to onResponse.
 */
public class SmallAppWidget extends AppWidgetProvider implements HttpCallback{

    /**
     * Set anew by each callback entry; setData and AsyncCaller read it, so a chain uses the
     * context of the callback that started it.
     */
    private Context context;
    /**
     * Static so the last built layout survives between broadcasts; onReceive and updateAppWidget
     * replace it with a fresh RemoteViews, and onUpdate treats null as nothing drawn yet.
     */
    private static RemoteViews views;
    /**
     * Broadcast action scheduled by AppWidgetAlarm; onReceive reloads every city when it arrives.
     */
    public static final String ACTION_AUTO_UPDATE = "WTHR_AUTO_UPDATE_SMALL";
    /**
     * Action sent by tapping the refresh area and handled in onReceive.
     */
    public static String REFRESH_BUTTON =  "REFRESH.WTHR.WIDGET_BUTTON_SMALL";
    /**
     * Action sent by tapping the city name; shows the next city or starts a first load.
     */
    public static String WIDGET_NEW_DATA =  "NEW_LIST.WTHR.WIDGET_BUTTON_SMALL";
    private AppWidgetManager appWidgetManager;
    /**
     * Cities as shown, in dbList order; cnt indexes into it.
     */
    private static ArrayList<WthrCurrentData> arrayCurrentList = new ArrayList<>();
    /**
     * Scratch list filled by refreshListOpenWeather and emptied by setData once merged.
     */
    private static ArrayList<WthrCurrentData> arrayResponseCurrentList = new ArrayList<>();
    /**
     * City rows from WthrDAO.getCityLatLng, each a map with lat, lng, timezone, cityName, country,
     * zip_code and current_location; in onReceive row 0 is fetched only when GPS is available.
     */
    private static ArrayList<HashMap<String, String>> dbList = new ArrayList<>();
    /**
     * Raw replies in arrival order, one map of lat, lng and body text per finished request; an
     * empty body marks a failed one.
     */
    private static ArrayList<HashMap<String, String>> responseList = new ArrayList<>();
    /**
     * Only onUpdate assigns it.
     */
    private int appWidgetId;
    /**
     * Number of requests started in the current chain; compared with the size of responseList and
     * used to pick the next row in onResponse.
     */
    private static int cntCurrent = 0;
    /**
     * True while a refresh-button reload is in flight, so further refresh taps are ignored and
     * city-name taps get a wait notice; cleared whenever the widget is redrawn with content or a
     * message.
     */
    private static boolean inRefreshSmall = false;
    /**
     * True when the chain began at row 1 because row 0 was not fetched; shifts the next-row
     * arithmetic in onResponse and stops setData adding a placeholder for row 0.
     */
    private static boolean skipped = false;
    /**
     * Index of the city shown; the city-name tap wraps it to 0 after the last city.
     */
    private static int cnt = 0;
    private Location location;
    /**
     * Whether the GPS tracker reported it can get a location at the last broadcast; gates fetching
     * row 0 in onReceive.
     */
    private static boolean isLocation = false;
    /**
     * Request URL assembled by AsyncCaller.
     */
    private StringBuilder builder;
    /**
     * Set by AsyncCaller when its request fails and passed on to onResponse.
     */
    private boolean isException;
    private HttpCallback cb;
    /**
     * In milliseconds, so 5000 is five seconds.
     */
    private static int TIMEOUT = 5000;
    /**
     * Most recent request task; a new one is made per request because an AsyncTask can be executed
     * only once.
     */
    private AsyncCaller asyncCaller = null;
    /**
     * Guard read by AsyncCaller and onResponse; requests run and replies are recorded only while
     * it is true.
     */
    public static boolean running = false;

    /**
     * Called by the platform with the widget ids to update. Unless data is already loaded, each id
     * starts a reload from the first of rows 0 and 1 that has coordinates, and onResponse carries
     * the chain on to later rows; offline, a message is drawn instead.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        final int N = appWidgetIds.length;

        // Perform this loop procedure for each App registered
        for (int i = 0; i < N; i++) {
            // Each id starts from scratch: counters and raw replies are reset before the rows are
            // reloaded.
            cntCurrent = 0;
            skipped = false;
            running = false;
            responseList.clear();
            appWidgetId = appWidgetIds[i];
            // Stays false when neither row 0 nor row 1 has coordinates, so updateAppWidget draws a
            // message or the cached list instead.
            boolean isLocationFond = false;
            dbList.clear();
            dbList.addAll(WthrDAO.getCityLatLng());
            if (NetworkUtil.isOnline(context)) {
                // A reload is needed only when no city is loaded or no layout exists; otherwise
                // the cached list is redrawn at the current cursor.
                if ( arrayCurrentList.size() <= 0 || views == null) {
                    for (int j = 0; j < dbList.size(); j++) {

                        // Row 0 is fetched whenever it has coordinates, unlike in onReceive, which
                        // also requires GPS; "NA" in lat or lng marks a row with no position.
                        if (j == 0) {
                            if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") && !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                                cntCurrent = cntCurrent + 1;
                                isLocationFond = true;
                                cb = this;
                                running = true;
                                asyncCaller = new AsyncCaller();
                                // Arguments are the action code "1", latitude and longitude, the
                                // order AsyncCaller reads them in; break leaves later rows to
                                // onResponse.
                                asyncCaller.execute("1", dbList.get(j).get("lat"), dbList.get(j).get("lng"));
                                break;
                            }
                        } else if (j == 1) {
                            if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") && !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                                cntCurrent = cntCurrent + 1;
                                // Row 0 was passed over, so skipped makes the row numbering in
                                // onResponse start after row 1.
                                skipped = true;
                                isLocationFond = true;
                                cb = this;
                                running = true;
                                asyncCaller = new AsyncCaller();
                                asyncCaller.execute("1", dbList.get(j).get("lat"), dbList.get(j).get("lng"));
                                break;
                            }
                        }
                    }

                    if (!isLocationFond) {
                        updateAppWidget(context, appWidgetManager, appWidgetId);
                    }
                } else {
                    pushWidgetUpdate(context, views);
                }
            } else {
                    updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }
        // Attaches the crash handler on a new thread, which also clears inRefreshSmall.
        setCrashLogHandler();
    }

    /**
     * Shows the city at cnt in the given layout and sends the layout to every instance of this
     * widget. A null summary, a city name of "NA" or the placeholder summary set by
     * refreshListOpenWeather or setData shows "No Information Found" under the city name;
     * otherwise the icon and temperature are shown.
     */
    private static void pushWidgetUpdate(Context context, RemoteViews views) {

        Log.e("", "get here in pushWidgetUpdate");
        ComponentName myWidget = new ComponentName(context, SmallAppWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        // When the list is empty or cnt is past its end the city block is skipped and the layout
        // is sent unchanged; with 3 cities and cnt 3, for instance, nothing is filled in.
        if (arrayCurrentList.size() > 0 && arrayCurrentList.size() > cnt) {
            if (context != null) {

                // Checked first because the branch below calls equalsIgnoreCase on the summary.
                if (arrayCurrentList.get(cnt).getIconSummary() == null) {
                    views.setViewVisibility(R.id.txt_widget_city_name1, View.VISIBLE);
                    views.setViewVisibility(R.id.img_widget_wthr, View.GONE);
                    views.setViewVisibility(R.id.txt_widget_temp, View.GONE);
                    views.setViewVisibility(R.id.pb_widget, View.GONE);
                    views.setViewVisibility(R.id.txt_widget_no_internet, View.VISIBLE);
                    views.setTextViewText(R.id.txt_widget_no_internet, "No Information Found");
                    views.setTextViewText(R.id.txt_widget_city_name1, arrayCurrentList.get(cnt).getCityName());
                    // A redraw with content ends the refresh state, allowing refresh taps again.
                    inRefreshSmall = false;
                } else if (!arrayCurrentList.get(cnt).getCityName().equalsIgnoreCase("NA") && !arrayCurrentList.get(cnt).getIconSummary().equalsIgnoreCase("No Information Found")) {

                    views.setViewVisibility(R.id.txt_widget_city_name1, View.VISIBLE);
                    views.setViewVisibility(R.id.img_widget_wthr, View.VISIBLE);
                    views.setViewVisibility(R.id.txt_widget_temp, View.VISIBLE);
                    views.setViewVisibility(R.id.txt_widget_no_internet, View.GONE);
                    views.setViewVisibility(R.id.pb_widget, View.GONE);

                    // The icon string is "icon_" plus the reply's icon code, set in
                    // refreshListOpenWeather; getIcon passes it through and it is looked up as a
                    // drawable name in this package.
                    String icon = SmallAppWidget.getIcon(arrayCurrentList.get(cnt).getIcon());
                    int resid = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                    views.setImageViewResource(R.id.img_widget_wthr, resid);
                    // Temperature text comes from AppUtil.getTemperatureFormatted applied to the
                    // stored string.
                    views.setTextViewText(R.id.txt_widget_temp, AppUtil.getTemperatureFormatted(arrayCurrentList.get(cnt).getTemperature()));
                    views.setTextViewText(R.id.txt_widget_city_name1, arrayCurrentList.get(cnt).getCityName());
                    inRefreshSmall = false;

                } else {

                    views.setViewVisibility(R.id.txt_widget_city_name1, View.VISIBLE);
                    views.setViewVisibility(R.id.img_widget_wthr, View.GONE);
                    views.setViewVisibility(R.id.txt_widget_temp, View.GONE);
                    views.setViewVisibility(R.id.pb_widget, View.GONE);
                    views.setViewVisibility(R.id.txt_widget_no_internet, View.VISIBLE);
                    views.setTextViewText(R.id.txt_widget_no_internet, "No Information Found");
                    views.setTextViewText(R.id.txt_widget_city_name1, arrayCurrentList.get(cnt).getCityName());
                    inRefreshSmall = false;

                }
            }
        }

        // Runs even when the city block was skipped, so a loading state set by the caller still
        // reaches the screen.
        manager.updateAppWidget(myWidget, views);
    }

    /**
     * Handles every broadcast to the provider. It rebuilds the shared layout with its click
     * intents and refreshes the GPS state, acts on the three custom actions, then passes the
     * intent to the base class, which dispatches the standard widget callbacks such as onUpdate;
     * last, whatever layout views holds is pushed to every instance.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        appWidgetManager =  AppWidgetManager.getInstance(this.context);
        views = new RemoteViews(context.getPackageName(), R.layout.layout_app_widget_small);
        // This layout replaces every instance's, so it carries the same click intents as
        // updateAppWidget's.
        views.setOnClickPendingIntent(R.id.rl_widget_refresh1, PendingIntent.getBroadcast(context, 0, new Intent(REFRESH_BUTTON), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.txt_widget_city_name1, PendingIntent.getBroadcast(context, 0, new Intent(WIDGET_NEW_DATA), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.rl_widget_app, PendingIntent.getActivity(context, 1000, new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK), 0));
        // A failure of the GPS tracker is swallowed, leaving isLocation at its previous value.
        try {
            GPSTracker gps = new GPSTracker(context);
            if (location != null) {
                location.reset();
            }
            location = gps.getLocation();
            isLocation = gps.canGetLocation;
        } catch (Exception e) {

        }

        boolean isLocationFond;

        if (intent.getAction().equals(REFRESH_BUTTON)) {
            // A second refresh tap during a reload it started does nothing.
            if (!inRefreshSmall) {

                if (NetworkUtil.isOnline(context)) {
                    // Clears all cached data and counters so the list is rebuilt only from the new
                    // replies; cnt returns to the first city.
                    cnt = 0;
                    cntCurrent = 0;
                    skipped = false;
                    responseList.clear();
                    arrayCurrentList.clear();
                    arrayResponseCurrentList.clear();
                    running = false;
                    isLocationFond = false;

                    // Only the progress bar shows until the first reply is drawn.
                    views.setViewVisibility(R.id.txt_widget_city_name1, View.GONE);
                    views.setViewVisibility(R.id.img_widget_wthr, View.GONE);
                    views.setViewVisibility(R.id.txt_widget_temp, View.GONE);
                    views.setViewVisibility(R.id.pb_widget, View.VISIBLE);
                    dbList.clear();
                    dbList.addAll(WthrDAO.getCityLatLng());

                    for (int j = 0; j < dbList.size(); j++) {

                        // With a single saved row and no GPS there is nothing to fetch, so the
                        // loop does nothing and updateAppWidget shows the turn-on-location
                        // message, since the list was just cleared.
                        if (dbList.size() != 1 || isLocation) {

                            // Row 0 is fetched only when GPS can locate; otherwise the loop moves
                            // on to row 1 and sets skipped.
                            if (j == 0 && isLocation) {
                                if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") && !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                                    cntCurrent = cntCurrent + 1;
                                    isLocationFond = true;
                                    cb = this;
                                    running = true;
                                    // Marks the reload as in flight until the widget is next
                                    // redrawn.
                                    inRefreshSmall = true;
                                    asyncCaller = new AsyncCaller();
                                    asyncCaller.execute("1", dbList.get(j).get("lat"), dbList.get(j).get("lng"));
                                    break;
                                }
                            } else if (j == 1) {
                                if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") && !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                                    cntCurrent = cntCurrent + 1;
                                    isLocationFond = true;
                                    skipped = true;
                                    cb = this;
                                    running = true;
                                    inRefreshSmall = true;
                                    asyncCaller = new AsyncCaller();
                                    asyncCaller.execute("1", dbList.get(j).get("lat"), dbList.get(j).get("lng"));
                                    break;
                                }
                            }
                        }
                    }

                    if (!isLocationFond) {
                        // No row could be fetched, so a message is drawn instead.
                        updateAppWidget(context, appWidgetManager, appWidgetId);
                    }

                } else {
                    updateAppWidget(context, appWidgetManager, appWidgetId);
                }
            }
        }

        // Tapping the city name either loads data for the first time or steps to the next city.
        if (WIDGET_NEW_DATA.equalsIgnoreCase(intent.getAction())) {

            if (!inRefreshSmall) {

                // With nothing loaded but saved rows present, the tap performs a full reload like
                // the refresh button, though without setting inRefreshSmall.
                if (arrayCurrentList.size() == 0 && WthrDAO.getCityLatLng().size() > 0) {

                    if (NetworkUtil.isOnline(context)) {
                        cnt = 0;
                        cntCurrent = 0;
                        skipped = false;
                        responseList.clear();
                        arrayCurrentList.clear();
                        arrayResponseCurrentList.clear();
                        running = false;
                        isLocationFond = false;

                        views.setViewVisibility(R.id.pb_widget, View.VISIBLE);
                        views.setViewVisibility(R.id.txt_widget_city_name3, View.GONE);
                        views.setViewVisibility(R.id.img_widget_wthr, View.GONE);
                        views.setViewVisibility(R.id.txt_widget_temp, View.GONE);
                        dbList.clear();
                        dbList.addAll(WthrDAO.getCityLatLng());

                        for (int j = 0; j < dbList.size(); j++) {

                            if (dbList.size() != 1 || isLocation) {

                                if (j == 0 && isLocation) {
                                    if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") && !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                                        cntCurrent = cntCurrent + 1;
                                        isLocationFond = true;
                                        cb = this;
                                        running = true;
                                        asyncCaller = new AsyncCaller();
                                        asyncCaller.execute("1", dbList.get(j).get("lat"), dbList.get(j).get("lng"));
                                        break;
                                    }
                                } else if (j == 1) {
                                    if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") && !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                                        cntCurrent = cntCurrent + 1;
                                        isLocationFond = true;
                                        cb = this;
                                        running = true;
                                        skipped = true;
                                        asyncCaller = new AsyncCaller();
                                        asyncCaller.execute("1", dbList.get(j).get("lat"), dbList.get(j).get("lng"));
                                        break;
                                    }
                                }
                            }
                        }

                        if (!isLocationFond) {
                            updateAppWidget(context, appWidgetManager, appWidgetId);
                        }

                    } else {
                        updateAppWidget(context, appWidgetManager, appWidgetId);
                    }
                } else {

                    // Steps the cursor and wraps: with 3 cities, cnt 2 becomes 0 and cnt 0 becomes
                    // 1.
                    if (arrayCurrentList.size() > 0 && arrayCurrentList.size() > cnt) {
                        if (cnt < arrayCurrentList.size()) {
                            if (cnt == (arrayCurrentList.size() - 1)) {
                                cnt = 0;
                            } else {
                                cnt++;
                            }
                            pushWidgetUpdate(context, views);

                        }
                    }
                }
            } else {

                // Taps during a refresh-button reload only show this notice.
                Toast.makeText(context, "Please wait...", Toast.LENGTH_SHORT).show();

            }

            Log.e("", "Button clicked for next data");
        }


        // The hourly alarm reloads everything like the refresh button, but it runs even while a
        // reload is in flight and does not set inRefreshSmall.
        if (intent.getAction().equals(ACTION_AUTO_UPDATE)) {
            if (NetworkUtil.isOnline(context)) {
                cnt = 0;
                cntCurrent = 0;
                responseList.clear();
                arrayCurrentList.clear();
                arrayResponseCurrentList.clear();
                skipped = false;
                running = false;
                isLocationFond = false;

                views.setViewVisibility(R.id.txt_widget_city_name1, View.GONE);
                views.setViewVisibility(R.id.img_widget_wthr, View.GONE);
                views.setViewVisibility(R.id.txt_widget_temp, View.GONE);
                views.setViewVisibility(R.id.pb_widget, View.VISIBLE);
                dbList.clear();
                dbList.addAll(WthrDAO.getCityLatLng());
                for (int j = 0; j < dbList.size(); j++) {
                    if (dbList.size() != 1 || isLocation) {
                        if (j == 0 && isLocation) {
                            if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") && !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                                cntCurrent = cntCurrent + 1;
                                isLocationFond = true;
                                cb = this;
                                running = true;
                                asyncCaller = new AsyncCaller();
                                asyncCaller.execute("1", dbList.get(j).get("lat"), dbList.get(j).get("lng"));
                                break;
                            }
                        } else if (j == 1) {
                            if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") && !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                                cntCurrent = cntCurrent + 1;
                                isLocationFond = true;
                                cb = this;
                                skipped = true;
                                running = true;
                                asyncCaller = new AsyncCaller();
                                asyncCaller.execute("1", dbList.get(j).get("lat"), dbList.get(j).get("lng"));
                                break;
                            }
                        }
                    }
                }

                if (!isLocationFond) {
                    updateAppWidget(context, appWidgetManager, appWidgetId);
                }
            } else {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }
        // The base class turns the standard widget broadcasts into onUpdate, onEnabled, onDisabled
        // and the like.
        super.onReceive(this.context, intent);
        ComponentName cn = new ComponentName(context, SmallAppWidget.class);
        // Sends whichever layout views now holds, which updateAppWidget may have replaced during
        // the handling above.
        AppWidgetManager.getInstance(context).updateAppWidget(cn, views);
    }

    /**
     * Runs when the first instance is placed: resets the fetch counters and schedules the hourly
     * alarm.
     */
    @Override
    public void onEnabled(Context context) {
        cntCurrent = 0;
        skipped = false;
        this.context = context;
        // Start automatic widget update of weather data every hour
        AppWidgetAlarm appWidgetAlarm = new AppWidgetAlarm(this.context);
        appWidgetAlarm.startAlarm();
    }

    /**
     * Runs when the last instance is removed: clears cached data and cancels the alarm so no more
     * auto-update broadcasts arrive.
     */
    @Override
    public void onDisabled(Context context) {
        cntCurrent = 0;
        cnt = 0;
        responseList.clear();
        arrayCurrentList.clear();
        arrayResponseCurrentList.clear();
        skipped = false;

        this.context = context;
        // Stop automatic widget update of weather data every hour
        AppWidgetAlarm appWidgetAlarm = new AppWidgetAlarm(this.context);
        appWidgetAlarm.stopAlarm();
    }

    /**
     * Builds a new layout, chooses a message or the city display from the network state and the
     * saved rows, attaches the three click intents and sends it to every instance. Because it
     * replaces views, a progress bar shown on the old layout is gone after this call.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        Log.e("", "get here in updateAppWidget");
        views = new RemoteViews(context.getPackageName(), R.layout.layout_app_widget_small);
        if (NetworkUtil.isOnline(context)) {

            if (WthrDAO.getCityLatLng().size() > 0) {
                // A single saved row with no loaded data shows the turn-on-location message.
                if (WthrDAO.getCityLatLng().size() == 1 && arrayCurrentList.size() == 0) {
                    Log.e("", "get here for current location");
                    views.setViewVisibility(R.id.pb_widget, View.GONE);
                    views.setViewVisibility(R.id.img_widget_wthr, View.GONE);
                    views.setViewVisibility(R.id.txt_widget_temp, View.GONE);
                    views.setViewVisibility(R.id.txt_widget_city_name1, View.GONE);
                    views.setViewVisibility(R.id.txt_widget_no_internet, View.VISIBLE);
                    views.setTextViewText(R.id.txt_widget_no_internet, context.getString(R.string.turn_on_location));
                    inRefreshSmall = false;
                } else {
                    views.setViewVisibility(R.id.txt_widget_city_name1, View.VISIBLE);
                    views.setViewVisibility(R.id.txt_widget_no_internet, View.GONE);
                    views.setViewVisibility(R.id.img_widget_wthr, View.VISIBLE);
                    views.setViewVisibility(R.id.txt_widget_temp, View.VISIBLE);
                    // pushWidgetUpdate fills in the city at cnt and sends the layout once; the
                    // click intents set below arrive with the final update.
                    pushWidgetUpdate(context, views);
                }

            } else {
                // No saved rows at all.
                views.setViewVisibility(R.id.txt_widget_city_name1, View.GONE);
                views.setViewVisibility(R.id.txt_widget_no_internet, View.VISIBLE);
                views.setViewVisibility(R.id.img_widget_wthr, View.GONE);
                views.setViewVisibility(R.id.txt_widget_temp, View.GONE);
                views.setViewVisibility(R.id.pb_widget, View.GONE);
                views.setTextViewText(R.id.txt_widget_no_internet, context.getString(R.string.no_location_found));
                inRefreshSmall = false;
            }
        } else {
            // Offline: only the no-internet message is shown.
            views.setViewVisibility(R.id.txt_widget_city_name1, View.GONE);
            views.setViewVisibility(R.id.txt_widget_no_internet, View.VISIBLE);
            views.setViewVisibility(R.id.img_widget_wthr, View.GONE);
            views.setViewVisibility(R.id.txt_widget_temp, View.GONE);
            views.setViewVisibility(R.id.pb_widget, View.GONE);
            views.setTextViewText(R.id.txt_widget_no_internet, context.getString(R.string.no_internet));
            inRefreshSmall = false;
        }

        Intent intent = new Intent(REFRESH_BUTTON);
        // Both broadcasts use request code 0 but stay distinct PendingIntents because their
        // actions differ.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.rl_widget_refresh1, pendingIntent);

        Intent intentNewData = new Intent(WIDGET_NEW_DATA);
        pendingIntent = PendingIntent.getBroadcast(context, 0, intentNewData, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.txt_widget_city_name1, pendingIntent);

        Intent intentOpenApp = new Intent(context, SplashActivity.class);
        intentOpenApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentOpenApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens the app's splash screen as a fresh task.
        pendingIntent = PendingIntent.getActivity(context, 1000, intentOpenApp, 0);
        views.setOnClickPendingIntent(R.id.rl_widget_app, pendingIntent);

        Log.e("", "get out from all conditions");
        // To every instance, as pushWidgetUpdate does: the provider of a tap or alarm broadcast
        // has no widget id, so appWidgetId is 0 there.
        appWidgetManager.updateAppWidget(new ComponentName(context, SmallAppWidget.class), views);
    }

    /**
     * Receives each AsyncCaller result on its worker thread. It records the reply, rebuilds the
     * shown list when the replies received match the requests started, then starts a request for
     * the next row with coordinates; when none is left the chain ends.
     */
    @Override
    public void onResponse(String response, int action, boolean isException, String lat, String lng) {

        // Action 1 is the only request kind; replies arriving while running is false are dropped.
        if (action == 1 && running) {
            Log.e("", "response 1 >> " + response);
            if (!isException) {
                HashMap<String, String> data = new HashMap<>();
                data.put("lat", lat);
                data.put("lng", lng);
                data.put("response", response);
                responseList.add(data);
            } else {
                // A failed request is kept with an empty body so the count still matches; parsing
                // it later fails and yields a placeholder entry.
                HashMap<String, String> data = new HashMap<>();
                data.put("lat", lat);
                data.put("lng", lng);
                data.put("response", "");
                responseList.add(data);
            }

            // With one request in flight at a time, each reply brings the size up to cntCurrent,
            // so the list is rebuilt and redrawn after every reply and cities appear as they
            // arrive.
            if (responseList.size() == cntCurrent) {
                refreshListOpenWeather(responseList);
            }

            for (int i = 0; i < dbList.size(); i++) {

                // When skipped, rows 1 to cntCurrent have been fetched, so the next candidate lies
                // past cntCurrent: after row 1 alone, cntCurrent is 1 and row 2 is next.
                if (skipped) {
                    if (i > cntCurrent) {
                        if (!dbList.get(i).get("lat").equalsIgnoreCase("NA") && !dbList.get(i).get("lng").equalsIgnoreCase("NA")) {

                            cntCurrent = cntCurrent + 1;
                            cb = this;
                            running = true;
                            asyncCaller = new AsyncCaller();
                            asyncCaller.execute("1", dbList.get(i).get("lat"), dbList.get(i).get("lng"));
                            break;
                        }
                    }
                } else {
                    // Otherwise rows 0 to cntCurrent - 1 are done: after row 0, cntCurrent is 1
                    // and row 1 is next.
                    if (i >= cntCurrent) {

                        if (!dbList.get(i).get("lat").equalsIgnoreCase("NA") && !dbList.get(i).get("lng").equalsIgnoreCase("NA")) {
                            cntCurrent = cntCurrent + 1;
                            cb = this;
                            running = true;
                            asyncCaller = new AsyncCaller();
                            asyncCaller.execute("1", dbList.get(i).get("lat"), dbList.get(i).get("lng"));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the icon name unchanged; pushWidgetUpdate resolves it as a drawable resource name.
     */
    private static String getIcon(String iconhint) {
        return iconhint;

    }


    /**
     * Formats a time in seconds since the epoch as MM/dd/yyyy HH:mm:ss in the given zone; any
     * failure returns an empty string.
     */
    private String getDateOfCurrentTimeZone(TimeZone tz, int time) {
        SimpleDateFormat destFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        destFormat.setTimeZone(tz);

        String result = "";

        try {

            Calendar calendar = Calendar.getInstance();
            // Widened to long before multiplying: 1,600,000,000 seconds times 1000 overflows an
            // int, but as a long it gives 1,600,000,000,000 ms.
            calendar.setTimeInMillis((long) time * 1000);
            Date date = calendar.getTime();
            result = destFormat.format(date);
            result = destFormat.format(date);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Returns a BitmapDrawable's own bitmap; any other drawable is drawn at its intrinsic size
     * into a new ARGB_8888 bitmap, so its intrinsic width and height must be positive for
     * createBitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds are set before drawing because a drawable paints only inside its bounds,
            // which start empty.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Parses each stored reply into a WthrCurrentData keyed by its coordinates and collects them
     * in arrayResponseCurrentList, then setData joins them with the city rows. A reply that is not
     * valid JSON, including the empty body of a failed request, becomes an entry with the
     * placeholder summary.
     */
    private void refreshListOpenWeather(ArrayList<HashMap<String, String>> objectList) {

        Log.e("", "get here in refreshListOpenWeather");

        if (objectList.size() != 0) {
            for (int i = 0; i < objectList.size(); i++) {

                WthrCurrentData currentData = new WthrCurrentData();
                currentData.setLng(objectList.get(i).get("lng"));
                currentData.setLat(objectList.get(i).get("lat"));

                try {
                    int j = 0;
                    JSONObject obj = new JSONObject(objectList.get(i).get("response"));
                    TimeZone tz = null;
                    // Finds the row with the same coordinates, compared as text, to get its
                    // timezone; with no match tz stays null and the formatted sunrise and sunset
                    // are left unset.
                    for (j = 0; j < dbList.size(); j++) {
                        if (dbList.get(j).get("lat").equalsIgnoreCase(objectList.get(i).get("lat")) && dbList.get(j).get("lng").equalsIgnoreCase(objectList.get(i).get("lng"))) {
                            // TimeZone.getTimeZone returns GMT for an id it does not recognise.
                            tz = TimeZone.getTimeZone(dbList.get(j).get("timezone"));
                            break;
                        }
                    }

                    if (obj.has("sys") && !obj.isNull("sys")) {
                        JSONObject objSys = obj.getJSONObject("sys");
                        // Raw epoch seconds are kept as strings alongside the formatted values.
                        currentData.setSunrise(String.valueOf(objSys.getInt("sunrise")));
                        currentData.setSunset(String.valueOf(objSys.getInt("sunset")));
                        if (tz != null) {
                            currentData.setFormattedSunrise(getDateOfCurrentTimeZone(tz, objSys.getInt("sunrise")));
                            currentData.setFormattedSunset(getDateOfCurrentTimeZone(tz, objSys.getInt("sunset")));
                        }
                    }

                    if (obj.has("weather") && !obj.isNull("weather")) {
                        JSONArray weatherArray = obj.getJSONArray("weather");

                        if (weatherArray.length() > 0) {
                            JSONObject objWeather = weatherArray.getJSONObject(0);
                            currentData.setIconSummary(objWeather.getString("main"));
                            // The "icon_" prefix gives the drawable name that pushWidgetUpdate
                            // resolves.
                            currentData.setIcon("icon_" + objWeather.getString("icon"));

                            String source = objWeather.getString("description");
                            StringBuffer res = new StringBuffer();

                            // Capitalises the first letter of each space-separated word: "light
                            // rain" becomes "Light Rain".
                            String[] strArr = source.split(" ");
                            for (String str : strArr) {
                                char[] stringArray = str.trim().toCharArray();
                                stringArray[0] = Character.toUpperCase(stringArray[0]);
                                str = new String(stringArray);
                                res.append(str).append(" ");
                            }
                            currentData.setSummary(res.toString().trim());

                            System.out.print("Result: " + res.toString().trim());

                        } else {

                            // An empty weather array gives empty strings; a missing weather key
                            // leaves these fields unset.
                            currentData.setIconSummary("");
                            currentData.setIcon("");
                            currentData.setSummary("");

                        }
                    }

                    if (obj.has("main") && !obj.isNull("main")) {
                        JSONObject objMain = obj.getJSONObject("main");
                        // Values are stored as strings in the units the request asked for; a
                        // missing main block stores "0" for all three.
                        currentData.setTemperature(String.valueOf(objMain.getDouble("temp")));
                        currentData.setHumidity(String.valueOf(objMain.getDouble("humidity")));
                        currentData.setPressure(String.valueOf((objMain.getDouble("pressure"))).replace(",", ""));
                    } else {

                        currentData.setHumidity("0");
                        currentData.setPressure("0");
                        currentData.setTemperature("0");
                    }

                    if (obj.has("wind") && !obj.isNull("wind")) {
                        JSONObject objWind = obj.getJSONObject("wind");
                        currentData.setWindSpeed(String.valueOf(objWind.getDouble("speed")));
                        currentData.setWindBearing(String.valueOf(objWind.getInt("deg")));
                    } else {

                        currentData.setWindSpeed("0");
                        currentData.setWindBearing("0");
                    }

                    if (obj.has("rain") && !obj.isNull("rain")) {
                        JSONObject objRain = obj.getJSONObject("rain");
                        // Only the first key of the rain block is read; getInt truncates a
                        // fraction, so 0.3 gives "0", a non-numeric value also gives "0", and an
                        // empty block leaves precipitation unset.
                        Iterator<String> iter = objRain.keys();
                        if (iter.hasNext()) {
                            String key = iter.next();
                            try {
                                currentData.setPrecipitation(String.valueOf(objRain.getInt(key)));
                            } catch (JSONException e) {
                                // Something went wrong!
                                currentData.setPrecipitation("0");
                            }
                        }
                    } else {
                        currentData.setPrecipitation("0");
                    }

                    // These derived values read the temperature, wind speed and humidity strings
                    // set above, so they must stay after the blocks that fill them.
                    currentData.setFeelsLike(AppUtil.getFeelsLikeValue(currentData.getWindSpeed(), currentData.getTemperature()));
                    currentData.setDewPoint(AppUtil.getDewPointValue(currentData.getHumidity(), currentData.getTemperature()));
                    // Visibility is not read from the reply and is fixed at "0".
                    currentData.setWthrVisibility("0");

                    arrayResponseCurrentList.add(currentData);
                } catch (JSONException e) {
                    e.printStackTrace();

                    currentData.setIconSummary("No Information Found");
                    arrayResponseCurrentList.add(currentData);
                }
            }
        }
        // Runs even when the list was empty, so the widget is redrawn either way.
        setData();
    }

    /**
     * Builds the shown list in dbList order: a row with a parsed entry of the same coordinates
     * gets its name, country, timezone, zip code and current-location flag copied onto that entry,
     * and a row with none gets a placeholder entry. It then replaces arrayCurrentList and redraws
     * through updateAppWidget.
     */
    private void setData() {

        ArrayList<WthrCurrentData> newTotalDataList = new ArrayList<>();

        for (int i = 0; i < dbList.size(); i++) {

            boolean found = false;
            for (int j = 0; j < arrayResponseCurrentList.size(); j++) {

                if ((dbList.get(i).get("lat").equalsIgnoreCase(arrayResponseCurrentList.get(j).getLat())) && (dbList.get(i).get("lng").equalsIgnoreCase(arrayResponseCurrentList.get(j).getLng()))) {
                    // A current_location value of "1" marks the entry as the current-location
                    // city.
                    if (dbList.get(i).get("current_location").equalsIgnoreCase("1")) {
                        arrayResponseCurrentList.get(j).setCurrent(true);
                    } else {
                        arrayResponseCurrentList.get(j).setCurrent(false);
                    }
                    arrayResponseCurrentList.get(j).setCityName(dbList.get(i).get("cityName"));
                    arrayResponseCurrentList.get(j).setCountry(dbList.get(i).get("country"));
                    arrayResponseCurrentList.get(j).setTimezone(dbList.get(i).get("timezone"));
                    arrayResponseCurrentList.get(j).setZipCode(dbList.get(i).get("zip_code"));
                    newTotalDataList.add(arrayResponseCurrentList.get(j));
                    found = true;
                    Log.e("", "currentDataList >>> " + arrayResponseCurrentList.get(j).getCityName() + " >> " + arrayResponseCurrentList.get(j).getIconSummary());
                    break;
                }
            }
            // Rows not yet fetched in a running chain also get placeholders here, so later cities
            // show "No Information Found" until their reply arrives.
            if (!found) {

                // When the chain began at row 1, row 0 was never fetched and is left out rather
                // than shown as a placeholder.
                if (i != 0 || !skipped) {
                    WthrCurrentData currentData = new WthrCurrentData();
                    currentData.setLat(dbList.get(i).get("lat"));
                    currentData.setLng(dbList.get(i).get("lng"));
                    if (dbList.get(i).get("current_location").equalsIgnoreCase("1")) {
                        currentData.setCurrent(true);
                    } else {
                        currentData.setCurrent(false);
                    }
                    currentData.setCityName(dbList.get(i).get("cityName"));
                    currentData.setCountry(dbList.get(i).get("country"));
                    currentData.setTimezone(dbList.get(i).get("timezone"));
                    currentData.setZipCode(dbList.get(i).get("zip_code"));
                    currentData.setIconSummary("No Information Found");
                    newTotalDataList.add(currentData);
                }
            }
        }

        // Emptying the scratch list keeps stale entries out of the next rebuild, since
        // refreshListOpenWeather re-parses every stored reply each time.
        arrayCurrentList.clear();
        arrayResponseCurrentList.clear();
        arrayCurrentList.addAll(newTotalDataList);
        updateAppWidget(context, appWidgetManager, appWidgetId);
    }

    /**
     * Attaches CrashReportHandler with the current context on a new thread, which then clears
     * inRefreshSmall.
     */
    public void setCrashLogHandler() {

        new Thread(new Runnable() {
            public void run() {
                CrashReportHandler.attach(context);
                inRefreshSmall = false;
            }
        }).start();
    }

    /**
     * ************************* Inner Classes ********************
     */

    private class AsyncCaller extends AsyncTask<String, Void, Void> {

        /**
         * Runs on a worker thread: builds the GET URL from the api_key preference and the
         * coordinates, reads the whole body and hands it to cb.onResponse on that same thread, so
         * parsing and widget updates also run off the main thread. strings holds the action code,
         * latitude and longitude.
         */
        @Override
        protected Void doInBackground(String... strings) {

            if (running) {
                Log.e("", "doInBackgroung running...." + running);
                // Single-element holder for the body; it stays null when any step of the request
                // fails.
                String[] rawResponse = {null};
                isException = false;

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("APPID", SharedPreferenceUtil.getString("api_key", ""));
                params.put("units", "imperial");
                params.put("lat", strings[1]);
                params.put("lon", strings[2]);

                try {
                    builder = new StringBuilder(context.getString(R.string.current_data_api) + "weather");

                    if (params != null) {

                        // The query is key=value pairs in HashMap order, each value URL-encoded
                        // and each followed by "&"; the base is the current_data_api string plus
                        // "weather".
                        builder.append("?");
                        Set<String> set = params.keySet();
                        Iterator<String> iterator = set.iterator();
                        while (iterator.hasNext()) {
                            String paramName = iterator.next();
                            if (params.get(paramName) != null && paramName != null) {
                                builder.append(paramName).append("=").append(URLEncoder.encode(params.get(paramName))).append("&");
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                InputStream inputStream = null;
                HttpClient httpclient = null;
                try {
                    HttpParams httpParameters = new BasicHttpParams();
                    // Connecting and each wait for the body are limited to TIMEOUT.
                    HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
                    HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
                    httpclient = new DefaultHttpClient(httpParameters);
                    HttpGet httpGet = new HttpGet(builder.toString());

                    HttpResponse httpResponse = httpclient.execute(httpGet);
                    inputStream = httpResponse.getEntity().getContent();

                    // Reads the body in 1000-byte chunks until end of stream; the bytes are
                    // decoded with the platform default charset.
                    byte[] responseData = new byte[1000];
                    ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                    int length = 0;
                    while ((length = inputStream.read(responseData)) != -1) {
                        arrayOutputStream.write(responseData, 0, length);
                    }
                    rawResponse[0] = new String(arrayOutputStream.toByteArray());
                    arrayOutputStream.close();

                } catch (ClientProtocolException e) {
                    isException = true;
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    isException = true;
                } catch (Exception e) {
                    // Any other failure also sets isException, so onResponse records an empty
                    // body.
                    isException = true;
                } finally {
                    // The stream and the connection manager are closed whether or not the request
                    // succeeded.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (httpclient != null) {
                        httpclient.getConnectionManager().shutdown();
                    }
                }

                // strings[0] is parsed back to the action number, and the coordinates go back so
                // onResponse can match the reply to its row.
                if (rawResponse[0] != null) {
                    cb.onResponse(rawResponse[0].toString(), Integer.parseInt(strings[0]), isException, strings[1], strings[2]);
                } else {
                    cb.onResponse(null, Integer.parseInt(strings[0]), isException, strings[1], strings[2]);
                }
            }
            return null;
        }
    }

    /**
     * Schedules and cancels the repeating ACTION_AUTO_UPDATE broadcast.
     */
    public class AppWidgetAlarm {

        private final int ALARM_ID = 0;  // Any number will do, unless you have more alarm!
        private final int INTERVAL_MILLIS = 3600000;  // One hour

        private Context mContext;

        public AppWidgetAlarm(Context context) {
            mContext = context;
        }

        public void startAlarm() {

            Log.e("", "Alarm Started");
            // First delivery comes one interval after now; an RTC alarm does not wake a sleeping
            // device and repeating alarms may be batched, so the timing is approximate.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MILLISECOND, INTERVAL_MILLIS);

            Intent alarmIntent = new Intent(ACTION_AUTO_UPDATE);
            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this broadcast before making
            // a new one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), INTERVAL_MILLIS, pendingIntent);
        }

        public void stopAlarm() {
            Log.e("", "Alarm Stopped");
            Intent alarmIntent = new Intent(ACTION_AUTO_UPDATE);
            // Built with the same action and request code as in startAlarm, so cancel matches the
            // scheduled alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }

}
