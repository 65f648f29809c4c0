/*
 * Runs a large home-screen weather widget that fetches current conditions for the stored places in
 * a chain of background requests and shows one place at a time. onUpdate reloads the places from
 * WthrDAO and starts AsyncCaller on the first usable place. onReceive does the same for the
 * refresh button, city-name taps and an hourly alarm, and shows a progress layout meanwhile. Each
 * reply reaches onResponse, which reparses every reply so far through refreshListOpenWeather and
 * setData, redraws through updateAppWidget and pushWidgetUpdate, and then starts the next fetch.
 * Shared progress lives in static fields, since the system may create a new receiver object for
 * each broadcast.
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
 * Large App Widget application class which will be executed when widget is added in home screen
 */
public class LargeAppWidget extends AppWidgetProvider implements HttpCallback {
    /**
     * Action of the hourly alarm set by AppWidgetAlarm; onReceive handles it like a refresh,
     * except that it neither checks nor sets inRefreshLarge.
     */
    public static final String ACTION_AUTO_UPDATE = "WTHR_AUTO_UPDATE_LARGE";
    /**
     * Action of the refresh button's broadcast; onReceive ignores it while inRefreshLarge is true.
     */
    public static String REFRESH_BUTTON = "REFRESH.WTHR.WIDGET_BUTTON_LARGE";
    /**
     * Action sent by tapping the city name. When data is loaded it moves cnt to the next place;
     * when nothing is loaded it starts a fetch as a refresh does.
     */
    public static String WIDGET_NEW_DATA = "NEW_LIST.WTHR.WIDGET_BUTTON_LARGE";
    /**
     * Layout shared by onReceive, updateAppWidget and pushWidgetUpdate. The first two replace it
     * with a fresh object, and whatever it holds is pushed to every instance of this provider, not
     * to one widget id.
     */
    private static RemoteViews views;

    /**
     * Places ready for display, in dbList order, as built by setData. cnt indexes into it, and an
     * empty list tells onUpdate and onReceive that nothing has been loaded yet.
     */
    private static ArrayList<WthrCurrentData> arrayCurrentList = new ArrayList<>();
    /**
     * Entries parsed by one pass of refreshListOpenWeather; setData consumes and clears it, so
     * each pass starts from an empty list.
     */
    private static ArrayList<WthrCurrentData> arrayResponseCurrentList =
            new ArrayList<WthrCurrentData>();

    /**
     * Rows from WthrDAO.getCityLatLng, read by the keys lat, lng, timezone, cityName, country,
     * zip_code and current_location. A lat or lng of "NA", in any case, marks a row that is never
     * fetched.
     */
    private static ArrayList<HashMap<String, String>> dbList = new ArrayList<>();
    /**
     * One map per reply, with the keys lat, lng and response; a failed request is stored with an
     * empty response string.
     */
    private static ArrayList<HashMap<String, String>> responseList =
            new ArrayList<>();

    /**
     * Count of fetches started in the current chain. onResponse compares it with responseList's
     * size to see that every started fetch has replied, and also uses it as the dbList index from
     * which to look for the next place.
     */
    private static int cntCurrent = 0;
    /**
     * Set by a refresh tap and cleared by updateAppWidget, pushWidgetUpdate or the
     * setCrashLogHandler thread. While it is true, refresh taps are ignored and city-name taps
     * only show a toast.
     */
    private static boolean inRefreshLarge = false;
    /**
     * True when the chain began at dbList row 1 because row 0 was passed over. onResponse then
     * searches strictly above cntCurrent, and setData gives row 0 no placeholder.
     */
    private static boolean skipped = false;
    /**
     * Index into arrayCurrentList of the place on screen. Each new fetch resets it to 0, and
     * city-name taps advance it with wrap-around.
     */
    private static int cnt = 0;
    /**
     * Whether GPSTracker reported on the last broadcast that it can get a location; onReceive
     * fetches dbList row 0 only when this is true.
     */
    private static boolean isLocation = false;
    private static int cntResponse = 0;
    /**
     * Timeout in milliseconds, 5 s, for connecting and for each wait while reading the reply.
     */
    private static int TIMEOUT = 5000;
    /**
     * Set just before a fetch starts. AsyncCaller does nothing and onResponse ignores replies
     * unless it is true, and each new refresh clears it before starting over.
     */
    public static boolean running = false;
    /**
     * Latest context given to this receiver; AsyncCaller reads the API base URL through it, and
     * setData passes it on to updateAppWidget after the broadcast has returned.
     */
    private Context context;
    /**
     * Task of the latest fetch. Every fetch creates a new AsyncCaller, because an AsyncTask can be
     * executed only once.
     */
    private AsyncCaller asyncCaller = null;
    /**
     * Request URL, assembled by AsyncCaller on its worker thread.
     */
    private StringBuilder builder;
    /**
     * Set by AsyncCaller when the request fails, and passed to onResponse along with the result.
     */
    private boolean isException;
    /**
     * Last id from onUpdate's loop; it stays 0 on receiver objects that never ran onUpdate.
     * updateAppWidget pushes by component rather than by this id.
     */
    private int appWidgetId;
    /**
     * Last fix from GPSTracker; reset before being replaced on each broadcast.
     */
    private Location location;
    /**
     * Receiver of AsyncCaller's results; set to this before every fetch.
     */
    private HttpCallback cb;
    /**
     * Manager taken in onUpdate or onReceive; setData passes it on to updateAppWidget.
     */
    private AppWidgetManager appWidgetManager;


    /**
     * Default widget onUpdate method
     *
     * @param context          Application Context
     * @param appWidgetManager App Widget Manger object
     * @param appWidgetIds     App Widget Ids
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Kept for setData and AsyncCaller, which run after this call has returned.
        this.context = context;
        this.appWidgetManager = appWidgetManager;

        final int N = appWidgetIds.length;
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < N; i++) {
            // Each widget id resets the shared chain state before a place to fetch is chosen.
            cntCurrent = 0;
            skipped = false;
            running = false;
            responseList.clear();
            // Only the last id survives the loop, while later pushes go by component to all
            // instances.
            appWidgetId = appWidgetIds[i];
            dbList.clear();
            // Reloaded on every pass, so the chain works on the places stored now.
            dbList.addAll(WthrDAO.getCityLatLng());
            boolean isLocationFond = false;

            // Check Internet available or not
            if (NetworkUtil.isOnline(context)) {
                // Data from an earlier chain is reused: place cnt is filled into the shared layout
                // and pushed, and no new request is made.
                if (arrayCurrentList.size() > 0 && views != null) {
                    pushWidgetUpdate(context, views);
                } else {

                    // Find first location in data base (It will be current and the fav state
                    // first based on description)
                    for (int j = 0; j < dbList.size(); j++) {
                        // Only dbList rows 0 and 1 are tried, and here row 0 needs no location
                        // check, unlike in onReceive. Example: rows [NA, Paris, Rome] start at
                        // Paris with skipped set; rows [NA, NA, Rome] start nothing and fall to
                        // updateAppWidget.
                        if (j == 0) {
                            if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") &&
                                    !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                                // First fetch of the chain. cntCurrent becomes 1, so onResponse
                                // parses after this single reply, and running must be true before
                                // execute or AsyncCaller and onResponse drop the work.
                                cntCurrent++;
                                isLocationFond = true;
                                cntResponse = 0;
                                cb = this;
                                running = true;
                                asyncCaller = new AsyncCaller();
                                asyncCaller.execute("1", dbList.get(j).get("lat"),
                                        dbList.get(j).get("lng"));
                                break;
                            }
                        } else if (j == 1) {
                            if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") &&
                                    !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                                cntCurrent++;
                                isLocationFond = true;
                                cntResponse = 0;
                                cb = this;
                                // Marks row 0 as passed over. This shifts onResponse's search by
                                // one and leaves row 0 without a placeholder in setData.
                                skipped = true;
                                running = true;
                                asyncCaller = new AsyncCaller();
                                asyncCaller.execute("1", dbList.get(j).get("lat"),
                                        dbList.get(j).get("lng"));
                                break;
                            }
                        }
                    }

                    // Neither of the first two rows has coordinates, so updateAppWidget shows a
                    // message or whatever data is held.
                    if (!isLocationFond) {
                        // Tell the AppWidgetManager to perform an update on the current app widget
                        updateAppWidget(context, appWidgetManager, appWidgetId);
                    }

                }
            } else {
                // Tell the AppWidgetManager to perform an update on the current app widget
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }
        /**
         * Required to implement generic crash log handler
         */
        setCrashLogHandler();
    }

    /**
     * Push updated to widget
     *
     * @param context App
     * @param views   App Widget View
     */
    private static void pushWidgetUpdate(Context context, RemoteViews views) {
        // Targets the provider class, so the layout reaches every instance rather than a single
        // id.
        ComponentName myWidget = new ComponentName(context, LargeAppWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        // With no place loaded nothing is filled in, and the layout is pushed as it stands.
        if (arrayCurrentList.size() > 0 && arrayCurrentList.size() >= cnt) {
            // A null summary comes from a reply that parsed but had no weather field. The place is
            // then shown by name with the no-information message.
            if (arrayCurrentList.get(cnt).getIconSummary() == null) {
                views.setViewVisibility(R.id.txt_widget_city_name2, View.VISIBLE);
                views.setViewVisibility(R.id.pb_widget, View.GONE);
                views.setViewVisibility(R.id.txt_widget_no_internet, View.VISIBLE);
                views.setViewVisibility(R.id.txt_widget_temp, View.GONE);
                views.setViewVisibility(R.id.rl_widget_temp, View.INVISIBLE);
                views.setViewVisibility(R.id.ll_widget1, View.INVISIBLE);
                views.setViewVisibility(R.id.ll_widget2, View.INVISIBLE);

                views.setTextViewText(R.id.txt_widget_no_internet, "No Information Found");
                views.setTextViewText(R.id.txt_widget_city_name2,
                        arrayCurrentList.get(cnt).getCityName());
                inRefreshLarge = false;
            } else {
                // Full display needs a real city name and a summary other than the placeholder
                // text assigned by setData and by the parse error path.
                if (!arrayCurrentList.get(cnt).getCityName().equalsIgnoreCase("NA") &&
                        !arrayCurrentList.get(cnt).getIconSummary()
                                .equalsIgnoreCase("No Information Found")) {
                    views.setViewVisibility(R.id.txt_widget_city_name2, View.VISIBLE);
                    views.setViewVisibility(R.id.txt_widget_no_internet, View.GONE);
                    views.setViewVisibility(R.id.txt_widget_temp, View.VISIBLE);
                    views.setViewVisibility(R.id.rl_widget_temp, View.VISIBLE);
                    views.setViewVisibility(R.id.ll_widget1, View.VISIBLE);
                    views.setViewVisibility(R.id.ll_widget2, View.VISIBLE);
                    views.setViewVisibility(R.id.pb_widget, View.GONE);
                    // The icon field holds "icon_" plus the service's icon code and is looked up
                    // as a drawable name in this package; getIdentifier returns 0 when no such
                    // drawable exists.
                    String icon = getIcon(arrayCurrentList.get(cnt).getIcon());
                    int resid = context.getResources()
                            .getIdentifier(icon, "drawable", context.getPackageName());
                    views.setImageViewResource(R.id.img_widget_wthr, resid);
                    views.setTextViewText(R.id.txt_widget_temp, AppUtil
                            .getTemperatureFormatted(arrayCurrentList.get(cnt).getTemperature()));
                    views.setTextViewText(R.id.txt_widget_city_name2,
                            arrayCurrentList.get(cnt).getCityName());
                    views.setTextViewText(R.id.txt_widget_dewpoint, AppUtil
                            .getTemperatureFormatted(arrayCurrentList.get(cnt).getDewPoint()));
                    views.setTextViewText(R.id.txt_widget_feelslike, AppUtil
                            .getTemperatureFormatted(arrayCurrentList.get(cnt).getFeelsLike()));
                    // Humidity is stored as a double string: "63.6" parses to 63.6, rounds to 64
                    // and shows as "64%".
                    views.setTextViewText(R.id.txt_widget_humidity, String.format("%d",
                            Math.round(Float.parseFloat(arrayCurrentList.get(cnt).getHumidity())))
                            + "%");
                    views.setTextViewText(R.id.txt_widget_pressure, AppUtil
                            .getFormattedPressureValue(arrayCurrentList.get(cnt).getPressure()));
                    views.setTextViewText(R.id.txt_widget_wind, AppUtil
                            .getFormattedWindSpeedValue(arrayCurrentList.get(cnt).getWindSpeed()));
                    inRefreshLarge = false;
                } else {
                    // Placeholder entry or one without a city: only the name and the
                    // no-information message are shown.
                    views.setViewVisibility(R.id.txt_widget_city_name2, View.VISIBLE);
                    views.setViewVisibility(R.id.txt_widget_temp, View.GONE);
                    views.setViewVisibility(R.id.rl_widget_temp, View.INVISIBLE);
                    views.setViewVisibility(R.id.pb_widget, View.GONE);
                    views.setViewVisibility(R.id.ll_widget1, View.INVISIBLE);
                    views.setViewVisibility(R.id.ll_widget2, View.INVISIBLE);
                    views.setViewVisibility(R.id.txt_widget_no_internet, View.VISIBLE);
                    views.setTextViewText(R.id.txt_widget_city_name2,
                            arrayCurrentList.get(cnt).getCityName());
                    views.setTextViewText(R.id.txt_widget_no_internet, "No Information Found");
                    inRefreshLarge = false;
                }
            }
        }

        // Instruct the widget manager to update the widget
        manager.updateAppWidget(myWidget, views);
    }

    /**
     * Runs when the first instance is added; it resets the chain counters and schedules the hourly
     * auto-update alarm.
     */
    @Override
    public void onEnabled(Context context) {
        cntCurrent = 0;
        skipped = false;
        this.context = context;
        AppWidgetAlarm appWidgetAlarm = new AppWidgetAlarm(this.context);
        appWidgetAlarm.startAlarm();
    }

    /**
     * Runs when the last instance is removed; it clears the loaded data and counters and cancels
     * the alarm, so a later widget starts empty.
     */
    @Override
    public void onDisabled(Context context) {
        cntCurrent = 0;
        cnt = 0;
        skipped = false;
        arrayCurrentList.clear();
        arrayResponseCurrentList.clear();
        responseList.clear();
        this.context = context;
        AppWidgetAlarm appWidgetAlarm = new AppWidgetAlarm(this.context);
        appWidgetAlarm.stopAlarm();
    }

    /**
     * This method will be called on all actions in app widget
     *
     * @param context App Context
     * @param intent  Intent
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Stored so that AsyncCaller and setData, which run later, can reach the context and the
        // manager.
        this.context = context;
        appWidgetManager = AppWidgetManager.getInstance(this.context);


        // A fresh layout is built for every broadcast, and the state it holds when this method
        // ends is pushed to all instances. For refresh and auto-update that is normally the
        // progress layout set below, while the fetch goes on in the background. As it replaces
        // every instance's layout, it carries the same click intents as updateAppWidget's.
        views = new RemoteViews(context.getPackageName(), R.layout.layout_app_widget_large);
        views.setOnClickPendingIntent(R.id.rl_widget_refresh2, PendingIntent.getBroadcast(context,
                0, new Intent(REFRESH_BUTTON), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.txt_widget_city_name2, PendingIntent.getBroadcast(
                context, 0, new Intent(WIDGET_NEW_DATA), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.rl_widget_app, PendingIntent.getActivity(context, 1000,
                new Intent(context, SplashActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK), 0));
        // GPSTracker supplies only isLocation and location here. Any exception is swallowed, and
        // the previous isLocation value is kept.
        try {
            GPSTracker gps = new GPSTracker(context);
            if (location != null) {
                location.reset();
            }
            location = gps.getLocation();
            isLocation = gps.canGetLocation;
        } catch (Exception e) {

        }

        // If the intent is for the refresh button, reload the content and push an update to your
        // widget
        if (intent.getAction().equals(REFRESH_BUTTON) && !inRefreshLarge) {
            // When offline no fetch is made, and updateAppWidget shows the no-internet message.
            if (NetworkUtil.isOnline(context)) {
                // A refresh discards the counters, the stored replies and the shown data, so the
                // screen fills only with this run's results.
                cnt = 0;
                cntCurrent = 0;
                responseList.clear();
                arrayCurrentList.clear();
                arrayResponseCurrentList.clear();

                skipped = false;
                // Cleared here and set again only when a new fetch starts below.
                running = false;

                // Progress layout with the spinner shown and the data hidden; the push at the end
                // of onReceive sends it while the request runs.
                views.setViewVisibility(R.id.txt_widget_city_name2, View.GONE);
                views.setViewVisibility(R.id.img_widget_wthr, View.GONE);
                views.setViewVisibility(R.id.pb_widget, View.VISIBLE);
                views.setViewVisibility(R.id.txt_widget_temp, View.GONE);
                views.setViewVisibility(R.id.rl_widget_temp, View.INVISIBLE);
                views.setViewVisibility(R.id.ll_widget1, View.INVISIBLE);
                views.setViewVisibility(R.id.ll_widget2, View.INVISIBLE);

                dbList.clear();
                dbList.addAll(WthrDAO.getCityLatLng());

                boolean isLocationFond = false;


                // Find first location in data base (It will be current and the fav state first
                // based on description)
                for (int j = 0; j < dbList.size(); j++) {
                    // Row 0 is fetched only when a location is available. With a single row and no
                    // location nothing is fetched, and updateAppWidget shows turn_on_location.
                    // Example: rows [here, Paris] with no location start at Paris and set skipped.
                    if (dbList.size() == 1 && !isLocation) {
                        // Do nothing because location not available now
                    } else if (j == 0 && !isLocation) {
                        // Do nothing because location not available now
                    } else if (j == 0 && isLocation) {
                        if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") &&
                                !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                            cntCurrent++;
                            isLocationFond = true;
                            cntResponse = 0;
                            cb = this;
                            running = true;
                            // Only this refresh path sets inRefreshLarge, which blocks further
                            // refresh taps until a result or message is shown.
                            inRefreshLarge = true;
                            asyncCaller = new AsyncCaller();
                            asyncCaller.execute("1", dbList.get(j).get("lat"),
                                    dbList.get(j).get("lng"));
                            break;
                        }
                    } else if (j == 1) {
                        if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") &&
                                !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                            cntCurrent++;
                            isLocationFond = true;
                            cntResponse = 0;
                            cb = this;
                            skipped = true;
                            running = true;
                            inRefreshLarge = true;
                            asyncCaller = new AsyncCaller();
                            asyncCaller.execute("1", dbList.get(j).get("lat"),
                                    dbList.get(j).get("lng"));
                            break;
                        }
                    }
                }

                // Nothing was started, so the message or stored data replaces the progress layout
                // built above.
                if (!isLocationFond) {
                    // Tell the AppWidgetManager to perform an update on the current app widget
                    updateAppWidget(context, appWidgetManager, appWidgetId);
                }
            } else {
                // Tell the AppWidgetManager to perform an update on the current app widget
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }
        // If the intent is for to change the location for "next place", reload the content and
        // push an update to your
        // widget
        if (WIDGET_NEW_DATA.equalsIgnoreCase(intent.getAction())) {
            if (!inRefreshLarge) {
                // A city-name tap with nothing loaded acts like a refresh when the database has
                // places; it does not set inRefreshLarge.
                if (arrayCurrentList.size() == 0 && WthrDAO.getCityLatLng().size() > 0) {

                    if (NetworkUtil.isOnline(context)) {
                        cnt = 0;
                        cntCurrent = 0;
                        responseList.clear();
                        arrayCurrentList.clear();
                        arrayResponseCurrentList.clear();

                        running = false;
                        skipped = false;

                        // Same progress layout as the refresh path, but the weather icon keeps its
                        // visibility.
                        views.setViewVisibility(R.id.txt_widget_city_name2, View.GONE);
                        views.setViewVisibility(R.id.pb_widget, View.VISIBLE);
                        views.setViewVisibility(R.id.txt_widget_temp, View.GONE);
                        views.setViewVisibility(R.id.rl_widget_temp, View.INVISIBLE);
                        views.setViewVisibility(R.id.ll_widget1, View.INVISIBLE);
                        views.setViewVisibility(R.id.ll_widget2, View.INVISIBLE);

                        dbList.clear();
                        dbList.addAll(WthrDAO.getCityLatLng());

                        boolean isLocationFond = false;

                        // Find first location in data base (It will be current and the fav state
                        // first based on description)
                        for (int j = 0; j < dbList.size(); j++) {
                            if (dbList.size() == 1 && !isLocation) {
                                // Do nothing because location not available now
                            } else if (j == 0 && !isLocation) {
                                // Do nothing because location not available now
                            } else if (j == 0 && isLocation) {
                                if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") &&
                                        !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                                    cntCurrent++;
                                    isLocationFond = true;
                                    cntResponse = 0;
                                    cb = this;
                                    running = true;
                                    asyncCaller = new AsyncCaller();
                                    asyncCaller.execute("1", dbList.get(j).get("lat"),
                                            dbList.get(j).get("lng"));
                                    break;
                                }
                            } else if (j == 1) {
                                if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") &&
                                        !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                                    cntCurrent++;
                                    isLocationFond = true;
                                    cntResponse = 0;
                                    cb = this;
                                    skipped = true;
                                    running = true;
                                    asyncCaller = new AsyncCaller();
                                    asyncCaller.execute("1", dbList.get(j).get("lat"),
                                            dbList.get(j).get("lng"));
                                    break;
                                }
                            }
                        }

                        if (!isLocationFond) {
                            // Tell the AppWidgetManager to perform an update on the current app
                            // widget
                            updateAppWidget(this.context, appWidgetManager, appWidgetId);
                        }
                    } else {
                        // Tell the AppWidgetManager to perform an update on the current app widget
                        updateAppWidget(context, appWidgetManager, appWidgetId);
                    }


                } else {
                    // Cycles through the loaded places: with 3 places, cnt goes from 0 to 1, from
                    // 1 to 2, and from 2 back to 0.
                    if (arrayCurrentList.size() > 0 && arrayCurrentList.size() > cnt &&
                            cnt < arrayCurrentList.size()) {
                        if (cnt == arrayCurrentList.size() - 1) {
                            cnt = 0;
                        } else {
                            cnt++;
                        }

                        // Fills the fresh layout made above, which already carries the click
                        // intents, for the new place and pushes it; the push at the end of
                        // onReceive sends it again.
                        pushWidgetUpdate(this.context, views);
                    }
                }

            } else {
                // Shown while a refresh tap's fetch is marked as in progress.
                Toast.makeText(context, "Please wait...", Toast.LENGTH_SHORT).show();
            }

            Log.e("", "Button clicked for next data");
        }

        // The hourly alarm runs the same fetch as a refresh, but ignores inRefreshLarge and leaves
        // it unchanged.
        if (intent.getAction().equals(ACTION_AUTO_UPDATE)) {
            if (NetworkUtil.isOnline(context)) {
                cnt = 0;
                cntCurrent = 0;
                responseList.clear();
                arrayCurrentList.clear();
                arrayResponseCurrentList.clear();
                skipped = false;
                running = false;
                views.setViewVisibility(R.id.txt_widget_city_name2, View.GONE);
                views.setViewVisibility(R.id.img_widget_wthr, View.GONE);
                views.setViewVisibility(R.id.pb_widget, View.VISIBLE);
                views.setViewVisibility(R.id.txt_widget_temp, View.GONE);
                views.setViewVisibility(R.id.rl_widget_temp, View.INVISIBLE);
                views.setViewVisibility(R.id.ll_widget1, View.INVISIBLE);
                views.setViewVisibility(R.id.ll_widget2, View.INVISIBLE);

                dbList.clear();
                dbList.addAll(WthrDAO.getCityLatLng());

                boolean isLocationFond = false;

                // Find first location in data base (It will be current and the fav state first
                // based on description)
                for (int j = 0; j < dbList.size(); j++) {
                    if (dbList.size() == 1 && !isLocation) {
                        // Do nothing because location not available now
                    } else if (j == 0 && !isLocation) {
                        // Do nothing because location not available now
                    } else if (j == 0 && isLocation) {
                        if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") &&
                                !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                            cntCurrent++;
                            isLocationFond = true;
                            cntResponse = 0;
                            cb = this;
                            running = true;
                            asyncCaller = new AsyncCaller();
                            asyncCaller.execute("1", dbList.get(j).get("lat"),
                                    dbList.get(j).get("lng"));
                            break;
                        }
                    } else if (j == 1) {
                        if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") &&
                                !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                            cntCurrent++;
                            isLocationFond = true;
                            cntResponse = 0;
                            cb = this;
                            skipped = true;
                            running = true;
                            asyncCaller = new AsyncCaller();
                            asyncCaller.execute("1", dbList.get(j).get("lat"),
                                    dbList.get(j).get("lng"));
                            break;
                        }
                    }
                }


                if (!isLocationFond) {
                    // Tell the AppWidgetManager to perform an update on the current app widget
                    updateAppWidget(context, appWidgetManager, appWidgetId);
                }
            } else {
                // Tell the AppWidgetManager to perform an update on the current app widget
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }
        // The base class dispatches the standard widget broadcasts to onUpdate, onEnabled and
        // onDisabled; the custom actions above pass through it without effect.
        super.onReceive(this.context, intent);
        ComponentName cn = new ComponentName(context, LargeAppWidget.class);
        // views is static, so if updateAppWidget replaced it during this call, the replacement is
        // what gets pushed to every instance.
        AppWidgetManager.getInstance(context).updateAppWidget(cn, views);
    }

    /**
     * Update widget
     *
     * @param context          App Context
     * @param appWidgetManager Widget Manager
     * @param appWidgetId      Widget id
     */
    static void updateAppWidget(final Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        // Logs whether a location was available on the last broadcast.
        Log.e("", "get here in updateAppWidget " + isLocation);
        // Starts from a fresh layout. The visibility set here and the click handlers below are
        // pushed to every instance.
        views = new RemoteViews(context.getPackageName(), R.layout.layout_app_widget_large);


        // Check Internet available or not
        if (NetworkUtil.isOnline(context)) {
            // A single stored row with nothing loaded is treated as the no-location case. With
            // several rows, or with data already loaded, the data layout is made visible and
            // pushWidgetUpdate fills it.
            if (WthrDAO.getCityLatLng().size() > 0) {
                if (WthrDAO.getCityLatLng().size() == 1 && arrayCurrentList.size() == 0) {
                    // No location found
                    views.setViewVisibility(R.id.txt_widget_city_name2, View.GONE);
                    views.setViewVisibility(R.id.txt_widget_no_internet, View.VISIBLE);
                    views.setViewVisibility(R.id.pb_widget, View.GONE);
                    views.setViewVisibility(R.id.txt_widget_temp, View.GONE);
                    views.setViewVisibility(R.id.rl_widget_temp, View.INVISIBLE);
                    views.setViewVisibility(R.id.ll_widget1, View.INVISIBLE);
                    views.setViewVisibility(R.id.ll_widget2, View.INVISIBLE);

                    views.setTextViewText(R.id.txt_widget_no_internet,
                            context.getString(R.string.turn_on_location));

                    // Every message branch ends a refresh, so refresh taps are accepted again.
                    inRefreshLarge = false;
                } else {
                    views.setViewVisibility(R.id.txt_widget_city_name2, View.VISIBLE);
                    views.setViewVisibility(R.id.txt_widget_no_internet, View.GONE);
                    views.setViewVisibility(R.id.img_widget_wthr, View.VISIBLE);
                    views.setViewVisibility(R.id.txt_widget_temp, View.VISIBLE);
                    views.setViewVisibility(R.id.rl_widget_temp, View.VISIBLE);
                    views.setViewVisibility(R.id.ll_widget1, View.VISIBLE);
                    views.setViewVisibility(R.id.ll_widget2, View.VISIBLE);

                    // pushWidgetUpdate pushes once before the click handlers below are attached;
                    // the push at the end sends the same object again with them.
                    pushWidgetUpdate(context, views);

                }
            } else {
                // No stored places at all, so a no-location message is shown instead of data.
                views.setViewVisibility(R.id.txt_widget_city_name2, View.GONE);
                views.setViewVisibility(R.id.txt_widget_no_internet, View.VISIBLE);
                views.setViewVisibility(R.id.pb_widget, View.GONE);
                views.setViewVisibility(R.id.txt_widget_temp, View.GONE);
                views.setViewVisibility(R.id.rl_widget_temp, View.INVISIBLE);
                views.setViewVisibility(R.id.ll_widget1, View.INVISIBLE);
                views.setViewVisibility(R.id.ll_widget2, View.INVISIBLE);

                views.setTextViewText(R.id.txt_widget_no_internet, "No Location Found");

                inRefreshLarge = false;
            }
        } else {
            // Offline: the no-internet string is shown and the data views are hidden.
            views.setViewVisibility(R.id.txt_widget_city_name2, View.GONE);
            views.setViewVisibility(R.id.txt_widget_no_internet, View.VISIBLE);
            views.setViewVisibility(R.id.pb_widget, View.GONE);
            views.setViewVisibility(R.id.txt_widget_temp, View.GONE);
            views.setViewVisibility(R.id.rl_widget_temp, View.INVISIBLE);
            views.setViewVisibility(R.id.ll_widget1, View.INVISIBLE);
            views.setViewVisibility(R.id.ll_widget2, View.INVISIBLE);

            views.setTextViewText(R.id.txt_widget_no_internet,
                    context.getString(R.string.no_internet));

            inRefreshLarge = false;
        }

        // Register an onClickListener
        Intent intent = new Intent(REFRESH_BUTTON);
        // Same action, request code and flag as in onReceive, so both paths refer to one pending
        // broadcast.
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.rl_widget_refresh2, pendingIntent);


        Intent intentNewData = new Intent(WIDGET_NEW_DATA);
        // Request code 0 again, but a different action, so this pending broadcast is kept apart
        // from the refresh one.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intentNewData,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.txt_widget_city_name2, pendingIntent);


        Intent intentOpenApp = new Intent(context, SplashActivity.class);
        intentOpenApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentOpenApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens SplashActivity in a new task and clears any existing task for it.
        pendingIntent = PendingIntent.getActivity(context, 1000, intentOpenApp, 0);
        views.setOnClickPendingIntent(R.id.rl_widget_app, pendingIntent);


        // To every instance, as pushWidgetUpdate does: the receiver of a tap or alarm broadcast
        // has no widget id, so appWidgetId is 0 there.
        appWidgetManager.updateAppWidget(new ComponentName(context, LargeAppWidget.class), views);
    }

    /**
     * Called from AsyncCaller's worker thread with the reply for the given coordinates.
     */
    @Override
    public void onResponse(String response, int action, boolean isException, String lat, String lng) {

        // Only action 1, the current-weather request, is handled, and only while a chain is
        // running.
        if (action == 1 && running) {
            Log.e("", "response 1 >> " + response);
            // A failed request is stored with an empty body, which later fails JSON parsing and
            // becomes a "No Information Found" entry at those coordinates.
            if (!isException) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("lat", lat);
                data.put("lng", lng);
                data.put("response", response);
                responseList.add(data);
            } else {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("lat", lat);
                data.put("lng", lng);
                data.put("response", "");
                responseList.add(data);
            }

            Log.e("", "responselist.size() >> " + responseList.size() + " cntCurrent >>" + cntCurrent);

            // True once every fetch started so far has replied. The next fetch is started only
            // below, so this holds after each reply, and the widget is redrawn with all the places
            // parsed so far.
            if (responseList.size() == cntCurrent) {
                // Parse data here for server >>> Open Weather
                refreshListOpenWeather(responseList);
            }

            // Chains the next fetch to the first dbList row past the threshold that has real
            // coordinates. Without a skip the threshold is cntCurrent itself; with one it is
            // cntCurrent + 1, because the count lags the index by the passed-over row 0. Example:
            // a chain started at row 1 has cntCurrent 1, so the next candidate is row 2. When no
            // row qualifies, the chain ends.
            for (int i = 0; i < dbList.size(); i++) {
                if (skipped) {
                    if (i > cntCurrent && !dbList.get(i).get("lat").equalsIgnoreCase("NA")
                            && !dbList.get(i).get("lng").equalsIgnoreCase("NA")) {
                        cntCurrent++;
                        cntResponse = 0;
                        cb = this;
                        running = true;
                        asyncCaller = new AsyncCaller();
                        asyncCaller.execute("1", dbList.get(i).get("lat"),
                                dbList.get(i).get("lng"));
                        break;
                    }
                } else {
                    if (i >= cntCurrent && !dbList.get(i).get("lat").equalsIgnoreCase("NA") &&
                            !dbList.get(i).get("lng").equalsIgnoreCase("NA")) {
                        cntCurrent++;
                        cntResponse = 0;
                        cb = this;
                        running = true;
                        asyncCaller = new AsyncCaller();
                        asyncCaller.execute("1", dbList.get(i).get("lat"),
                                dbList.get(i).get("lng"));
                        break;
                    }
                }
            }
        }
    }


    /**
     * Get weather icon path to get resource id
     *
     * @param iconhint icon name
     * @return drawable resource name
     */
    private static String getIcon(String iconhint) {
        // Returns the name unchanged, because the icon field already holds the drawable name.
        return iconhint;
    }

    /**
     * Format Date Object as per current time zone
     *
     * @param tz   Time Zone
     * @param time Time in unit timestamp format
     * @return formatted time
     */
    private String getDateOfCurrentTimeZone(TimeZone tz, int time) {
        // Formats Unix seconds in the given zone; for example, 0 in UTC gives "01/01/1970
        // 00:00:00".
        SimpleDateFormat destFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        destFormat.setTimeZone(tz);
        String s = "";
        try {
            Calendar calendar = Calendar.getInstance();
            // Multiplying by 1000L widens the int seconds to long first; 1,700,000,000 times 1000
            // would overflow an int.
            calendar.setTimeInMillis(time * 1000L);

            Date date = calendar.getTime();

            destFormat.format(date);

            s = destFormat.format(date);
        } catch (Exception e) {

        }
        // Empty when formatting failed.
        return s;
    }


    /**
     * Convert drawable to bitmap and it will be used when bitmap is required
     *
     * @param drawable drawable
     * @return bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        // A BitmapDrawable's own bitmap is returned as it is; any other drawable is drawn into a
        // new ARGB_8888 bitmap of its intrinsic size.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Refresh Data as per Open Weather API current data so that we can show the results in uniform
     *
     * @param responseList Response List where we get all success result from API
     */
    private void refreshListOpenWeather(ArrayList<HashMap<String, String>> responseList) {
        // Called with the full reply list each time, so it rebuilds an entry for every reply
        // received so far; setData runs even when the list is empty.
        if (responseList.size() != 0) {
            Log.e("", "get here in refreshListOpenWeather");
            for (int i = 0; i < responseList.size(); i++) {
                WthrCurrentData currentData = new WthrCurrentData();
                currentData.setLng(responseList.get(i).get("lng"));
                currentData.setLat(responseList.get(i).get("lat"));

                try {
                    // An empty body from a failed request throws JSONException here and goes to
                    // the catch.
                    JSONObject obj = new JSONObject(responseList.get(i).get("response"));

                    TimeZone tz = null;

                    // The place's time zone is found by matching the coordinates against dbList as
                    // strings, ignoring case. With no match tz stays null, and sunrise and sunset
                    // stay unformatted.
                    for (int j = 0; j < dbList.size(); j++) {
                        if (dbList.get(j).get("lat")
                                .equalsIgnoreCase(responseList.get(i).get("lat")) &&
                                dbList.get(j).get("lng")
                                        .equalsIgnoreCase(responseList.get(i).get("lng"))) {
                            tz = TimeZone.getTimeZone(dbList.get(j).get("timezone"));
                            break;
                        }
                    }

                    if (obj.has("sys") && !obj.isNull("sys")) {
                        JSONObject objSys = obj.getJSONObject("sys");
                        // The raw values are Unix seconds, kept as strings next to their formatted
                        // forms.
                        currentData.setSunrise(String.valueOf(objSys.getInt("sunrise")));
                        currentData.setSunset(String.valueOf(objSys.getInt("sunset")));

                        if (tz != null) {
                            currentData.setFormattedSunrise(
                                    getDateOfCurrentTimeZone(tz, objSys.getInt("sunrise")));
                            currentData.setFormattedSunset(
                                    getDateOfCurrentTimeZone(tz, objSys.getInt("sunset")));
                        }
                    }

                    if (obj.has("weather") && !obj.isNull("weather")) {
                        JSONArray weatherArray = obj.getJSONArray("weather");
                        if (weatherArray.length() > 0) {
                            JSONObject objWeather = weatherArray.getJSONObject(0);

                            // main is the short condition name that pushWidgetUpdate tests, and
                            // icon becomes the drawable name "icon_" plus the service's code.
                            currentData.setIconSummary(objWeather.getString("main"));
                            currentData.setIcon("icon_" + objWeather.getString("icon"));

                            String source = objWeather.getString("description");

                            StringBuffer res = new StringBuffer();

                            // Capitalise the first letter of every word of the description
                            String[] strArr = source.split(" ");
                            // Example: "light rain" becomes "Light Rain", and the space left after
                            // the last word is trimmed when the summary is set.
                            for (String str : strArr) {
                                char[] stringArray = str.trim().toCharArray();
                                stringArray[0] = Character.toUpperCase(stringArray[0]);
                                str = new String(stringArray);

                                res.append(str).append(" ");
                            }

                            currentData.setSummary(res.toString().trim());
                            System.out.print("Result: " + res.toString().trim());
                        } else {
                            // An empty weather array gives empty strings rather than null, so
                            // pushWidgetUpdate takes the full-display path for this entry.
                            currentData.setIconSummary("");
                            currentData.setIcon("");
                            currentData.setSummary("");
                        }
                    }

                    // Missing blocks default to "0" strings, so AppUtil's formatters and derived
                    // values get numbers. getDouble and getInt throw JSONException when a key is
                    // absent, and the catch then marks the whole entry "No Information Found".
                    if (obj.has("main") && !obj.isNull("main")) {
                        JSONObject objMain = obj.getJSONObject("main");
                        currentData.setTemperature(String.valueOf(objMain.getDouble("temp")));
                        currentData.setHumidity(String.valueOf(objMain.getDouble("humidity")));
                        currentData.setPressure(
                                String.valueOf(objMain.getDouble("pressure")).replace(",", ""));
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

                    // Only the first key of the rain object is read, as an int; if that value
                    // cannot be read as one, precipitation is set to "0".
                    if (obj.has("rain") && !obj.isNull("rain")) {

                        JSONObject objRain = obj.getJSONObject("rain");
                        Iterator<String> iter = objRain.keys();

                        if (iter.hasNext()) {
                            String key = iter.next();
                            try {
                                currentData.setPrecipitation(String.valueOf(objRain.getInt(key)));
                            } catch (JSONException e) {
                                currentData.setPrecipitation("0");
                            }
                        }

                    } else {
                        currentData.setPrecipitation("0");
                    }

                    // Feels-like comes from wind speed and temperature, and dew point from
                    // humidity and temperature, both computed by AppUtil from the strings just
                    // set.
                    currentData.setFeelsLike(AppUtil
                            .getFeelsLikeValue(currentData.getWindSpeed(),
                                    currentData.getTemperature()));
                    currentData.setDewPoint(AppUtil
                            .getDewPointValue(currentData.getHumidity(),
                                    currentData.getTemperature()));
                    // Visibility is not read from the reply and is always stored as "0".
                    currentData.setWthrVisibility("0");
                    arrayResponseCurrentList.add(currentData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    currentData.setIconSummary("No Information Found");
                    arrayResponseCurrentList.add(currentData);
                }
            }
        }

        setData();
    }

    /**
     * Show data (Weather) in view as per the response we have
     */
    private void setData() {

        // Built in dbList order, so cnt walks the places in database order.
        ArrayList<WthrCurrentData> newTotalDataList = new ArrayList<>();

        // For each row, the first parsed entry with the same coordinates gets the row's name,
        // country, time zone, zip code and current-location flag, where "1" means current.
        for (int i = 0; i < dbList.size(); i++) {
            boolean found = false;
            for (int j = 0; j < arrayResponseCurrentList.size(); j++) {
                if (dbList.get(i).get("lat").equalsIgnoreCase(arrayResponseCurrentList.get(j)
                        .getLat()) &&
                        dbList.get(i).get("lng").equalsIgnoreCase(arrayResponseCurrentList.get(j)
                                .getLng())) {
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
                    Log.e("", "currentDataList >>> " +
                            arrayResponseCurrentList.get(j)
                                    .getCityName() + " >> " +
                            arrayResponseCurrentList.get(j).getIconSummary());
                    break;
                }
            }

            if (!found) {
                // Rows without a parsed entry get a placeholder marked "No Information Found",
                // including rows not yet fetched in this chain and rows with NA coordinates,
                // except row 0 when the chain skipped it. Example: rows [NA, Paris, Rome] after
                // Paris's reply give [Paris with data, Rome placeholder].
                if (!(i == 0 && skipped)) {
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

        // The parsed entries are cleared, so the next reply's pass rebuilds them from responseList
        // without duplicates.
        arrayCurrentList.clear();
        arrayResponseCurrentList.clear();

        arrayCurrentList.addAll(newTotalDataList);

        // cnt is not reset, so the same place stays on screen while the chain grows the list.
        updateAppWidget(context, appWidgetManager, appWidgetId);
    }

    /**
     * Required to implement generic crash log handler
     */
    public void setCrashLogHandler() {
        // Runs on a new thread. Besides attaching the crash handler, it clears inRefreshLarge,
        // which lets refresh taps through again after onUpdate.
        Thread th = new Thread(new Runnable() {
            public void run() {
                CrashReportHandler.attach(context);
                inRefreshLarge = false;
            }
        });
        th.start();
    }


    /**
     * Takes the action code, latitude and longitude as strings. The result goes to cb.onResponse
     * from the worker thread, since there is no onPostExecute, so parsing and widget updates run
     * off the main thread.
     */
    private class AsyncCaller extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {

            // A task whose chain was cleared before it ran does nothing and reports nothing.
            if (running) {
                Log.e("", "doInBackgroung running...." + running);
                InputStream inputStream = null;
                final String[] result = new String[1];
                result[0] = null;
                isException = false;

                // Query for the current-weather request: the stored API key, imperial units and
                // the coordinates.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("APPID", SharedPreferenceUtil.getString("api_key", ""));
                params.put("units", "imperial");
                params.put("lat", strings[1]);
                params.put("lon", strings[2]);

                try {
                    // The URL is the base string resource plus "weather", then each parameter
                    // URL-encoded and followed by "&", so it ends with a trailing "&"; HashMap
                    // iteration decides the order of the parameters.
                    builder = new StringBuilder(context.getString(R.string.current_data_api) +
                            "weather");
                    if (params != null) {
                        builder.append("?");

                        Set<String> set = params.keySet();
                        Iterator<String> iterator = set.iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (params.get(key) != null && key != null) {
                                builder.append(key).append("=")
                                        .append(URLEncoder.encode(params.get(key))).append("&");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                HttpClient httpclient = null;
                try {
                    HttpParams httpParameters = new BasicHttpParams();
                    // Connect and read timeouts of TIMEOUT ms; a slow server raises an exception,
                    // which sets isException.
                    HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
                    HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
                    httpclient = new DefaultHttpClient(httpParameters);
                    HttpGet httpGet =
                            new HttpGet(builder.toString());

                    HttpResponse httpResponse = httpclient.execute(httpGet);
                    inputStream = httpResponse.getEntity().getContent();
                    byte[] data = new byte[1000];
                    int count;
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    // Reads 1000-byte chunks until end of stream; new String decodes them with the
                    // platform's default charset.
                    while (-1 != (count = inputStream.read(data))) {
                        buffer.write(data, 0, count);
                    }
                    result[0] = new String(buffer.toByteArray());
                    buffer.close();
                } catch (ClientProtocolException e) {
                    isException = true;
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    isException = true;
                } catch (Exception e) {
                    isException = true;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // A new client is made for every request and shut down here, which closes its
                    // connections.
                    if (httpclient != null) {
                        httpclient.getConnectionManager().shutdown();
                    }
                }

                // A null result always comes with isException set, because every failure after the
                // URL is built is caught above. Both branches report the coordinates back so
                // onResponse can key the reply.
                if (result[0] != null) {
                    cb.onResponse(result[0].toString(), Integer.parseInt(strings[0]),
                            isException, strings[1], strings[2]);
                } else {
                    cb.onResponse(null, Integer.parseInt(strings[0]),
                            isException, strings[1], strings[2]);
                }
            }

            return null;
        }
    }


    /**
     * Handle periodic background updates for Home App Widgets.
     */
    public class AppWidgetAlarm {

        private final int ALARM_ID = 0;

        /**
         * 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
         */
        private final int INTERVAL_MILLIS = 60 * 60 * 1000;

        private Context mContext;

        public AppWidgetAlarm(Context context) {
            mContext = context;
        }


        /**
         * The first broadcast comes one interval from now and then repeats every interval; RTC
         * alarms do not wake a sleeping device and are delivered once it wakes.
         */
        public void startAlarm() {
            Log.e("", "Alarm Started");
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MILLISECOND, INTERVAL_MILLIS);

            Intent alarmIntent = new Intent(ACTION_AUTO_UPDATE);

            // The bare action and request code 0 identify this alarm's pending broadcast, and
            // stopAlarm rebuilds the same one to cancel it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, alarmIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context
                    .ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), INTERVAL_MILLIS,
                    pendingIntent);
        }

        public void stopAlarm() {
            Log.e("", "Alarm Stopped");
            Intent alarmIntent = new Intent(ACTION_AUTO_UPDATE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, alarmIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context
                    .ALARM_SERVICE);
            // Cancels the repeating alarm by passing the rebuilt pending broadcast to
            // AlarmManager.
            alarmManager.cancel(pendingIntent);
        }
    }

}
