/*
 * Shows a swipeable list of saved cities with current weather and fills each row through three
 * chained network stages. Rows come from WthrDAO into dbList. Each city with coordinates gets a
 * current-conditions request, each parsed current reply triggers an hourly request, and each
 * parsed hourly reply triggers a daily one; cntCurrent, cntHour and cntDaily tell each stage when
 * all its replies are in. setList then joins the three results by latitude and longitude, and
 * setAdapter orders them like dbList and stamps city details before the list is redrawn on the
 * main thread. The API key must be fetched and stored before setData sends weather requests, so an
 * online start begins with that request.
 */
package com.oblavio.wthr.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.oblavio.wthr.R;
import com.oblavio.wthr.adapters.WthrListAdapter;
import com.oblavio.wthr.dao.WthrDAO;
import com.oblavio.wthr.http.HttpCallback;
import com.oblavio.wthr.http.HttpRequest;
import com.oblavio.wthr.http.NetworkUtil;
import com.oblavio.wthr.model.WthrCurrentData;
import com.oblavio.wthr.model.WthrDailyData;
import com.oblavio.wthr.model.WthrHourlyData;
import com.oblavio.wthr.searchlocation.SearchLocationActivity;
import com.oblavio.wthr.settings.SettingActivity;
import com.oblavio.wthr.storage.SharedPreferenceUtil;
import com.oblavio.wthr.util.AppUtil;
import com.oblavio.wthr.util.CrashReportHandler;
import com.oblavio.wthr.util.GPSTracker;
import com.oblavio.wthr.viewpager.InfoViewPagerActivity;
import com.swipelistview.BaseSwipeListViewListener;
import com.swipelistview.SwipeListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpCallback, so every request started here reports back through onResponse, where
 * the integer action picks the parser: 1 from sendRequestOpenWeather, 2 from the daily request, 3
 * from the hourly request, 4 UV, 5 air quality, 6 a promotion list and 7 the API key.
 */
public class WthrList extends Activity implements OnClickListener, HttpCallback {
    private SwipeListView swipelistview;
    private WthrListAdapter swipeadapter;
    private TextView addCity, swipe_help;
    private RelativeLayout rl_top;
    private LinearLayout llSetting;
    private ImageView img_refresh;
    private Animation rotateAnimation;

    private boolean isLocation = false;
    private LayoutInflater inflater;
    private FrameLayout adLayout;
    private Location location;
    AdView mAdView;
    /**
     * Snapshot of WthrDAO.getCityLatLng(); each map is read for lat, lng, country, zip_code,
     * timezone, cityName and current_location. Its order is the display order that setList and
     * setAdapter impose, and it is reloaded after every DAO change so the index-based delete lines
     * up.
     */
    private ArrayList<HashMap<String, String>> dbList = new ArrayList<HashMap<String, String>>();
    /**
     * Each successful UV or air-quality reply appends a one-element list holding a single map
     * keyed by zip_code. Both lists are cleared only by a refresh and are handed whole to the
     * detail pager when a row is opened.
     */
    private ArrayList<ArrayList<HashMap<String, String>>> responseListUV = new ArrayList<>();
    private ArrayList<ArrayList<HashMap<String, String>>> responseListAQI = new ArrayList<>();

    /**
     * Static, so its entries outlive this activity instance; an action 6 reply with success 1
     * clears and rebuilds it.
     */
    public static ArrayList<HashMap<String, String>> advList = new ArrayList<HashMap<String, String>>();

    /**
     * Raw replies per stage, each map holding lat, lng and response. A failed request stores an
     * empty response, so the list can still reach its stage counter; the empty text then fails
     * JSON parsing and the row ends up marked no-info.
     */
    private ArrayList<HashMap<String, String>> responseList = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> responseListHour = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> responseListDaily = new ArrayList<HashMap<String, String>>();

    /**
     * Parsed results of the three stages. Hourly and daily lists hold one inner list per city and
     * are matched back to current entries by the lat and lng of their first element.
     */
    private ArrayList<WthrCurrentData> arrayCurrentList = new ArrayList<WthrCurrentData>();
    private ArrayList<ArrayList<WthrHourlyData>> arrayHourList = new ArrayList<ArrayList<WthrHourlyData>>();
    private ArrayList<ArrayList<WthrDailyData>> arrayDailyList = new ArrayList<ArrayList<WthrDailyData>>();

    /**
     * The list the adapter is built with and shows. setList, setAdapter and the delete and resume
     * paths clear and refill this same instance rather than assigning a new one.
     */
    private ArrayList<WthrCurrentData> currentDataList = new ArrayList<WthrCurrentData>();
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * network callbacks run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Localized placeholder summaries; a row whose icon summary equals either one, ignoring case,
     * counts as having no data when tapped.
     */
    private String noInfo = "", fetching = "";
    /**
     * Number of replies each stage waits for: cntCurrent counts current requests sent, cntHour the
     * hourly requests sent after current parsing, and cntDaily the daily requests sent after
     * hourly parsing.
     */
    private int cntCurrent = 0, cntHour = 0, cntDaily = 0;
    /**
     * inRefresh makes further taps on the refresh icon do nothing until setList or an early stop
     * clears it. isRunning is set when a current-weather request goes out and cleared by
     * setAdapter, and refreshAdapterAfterDelete does nothing while it is set.
     */
    private boolean inRefresh = false, isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below KitKat the title bar is removed and the window made fullscreen;
        // requestWindowFeature has to come before setContentView, otherwise the platform throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.layout_listview_wthr);
        // The placeholder strings are loaded before init because init may already write them into
        // rows when the device is offline.
        noInfo = getResources().getString(R.string.no_info_item);
        fetching = getResources().getString(R.string.fetching_data);
        setCrashLogHandler();
        // init needs the content view in place, since it looks up every widget by ID.
        init();
    }

    /**
     * Builds the screen and starts the first load: ad banner, swipe list, location update in the
     * DAO, dbList snapshot, refresh handler, then either the API key request or offline
     * placeholders. The location write comes before dbList is loaded so the snapshot already
     * contains it.
     */
    private void init() {

        adLayout = (FrameLayout) findViewById(R.id.adLayout);
        adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mAdView = new AdView(this);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        // showAdv adds mAdView to adLayout, so both must be assigned before this call.
        showAdv();
        img_refresh = (ImageView) findViewById(R.id.img_refresh);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        swipelistview = (SwipeListView) findViewById(R.id.listview_main);
        swipelistview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        swipelistview.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onOpened(int position, boolean toRight) {
            }

            @Override
            public void onClosed(int position, boolean fromRight) {
            }

            @Override
            public void onListChanged() {
            }

            @Override
            public void onMove(int position, float x) {
            }

            // Closing every open row as soon as another starts opening keeps at most one back view
            // visible.
            @Override
            public void onStartOpen(int position, int action, boolean right) {
                Log.d("swipe", String.format("onStartOpen %d - action %d", position, action));
                swipelistview.closeOpenedItems();
            }

            @Override
            public void onStartClose(int position, boolean right) {
                Log.d("swipe", String.format("onStartClose %d", position));
            }

            // Opens the detail pager with only the rows that have loaded data, so the tapped
            // position is translated into that filtered list. Example: rows A loaded, B still
            // fetching, C loaded; tapping C at position 2 gives the filtered list [A, C] and
            // newPosition 1. A row with a null or NA country, a null summary, or a placeholder
            // summary is left out, and tapping such a row shows a toast instead of opening
            // anything.
            @Override
            public void onClickFrontView(int position) {
                Log.d("swipe", String.format("onClickFrontView %d", position));
                ArrayList<WthrCurrentData> newdatalist = new ArrayList<>();
                int newPosition = position;
                for (int i = 0; i < currentDataList.size(); i++) {
                    if ((currentDataList.get(i).getCountry() != null && !currentDataList.get(i).getCountry().equalsIgnoreCase("NA")
                            && currentDataList.get(i).getIconSummary() != null && !currentDataList.get(i).getIconSummary().equalsIgnoreCase(fetching) && !currentDataList.get(i).getIconSummary().equalsIgnoreCase(noInfo))) {
                        newdatalist.add(currentDataList.get(i));
                    }
                }
                boolean checkedPosition = false;
                if (currentDataList.get(newPosition).getCountry() != null && !currentDataList.get(newPosition).getCountry().equalsIgnoreCase("NA")
                        && currentDataList.get(newPosition).getIconSummary() != null) {
                    if (!currentDataList.get(newPosition).getIconSummary().equalsIgnoreCase(fetching) && !currentDataList.get(newPosition).getIconSummary().equalsIgnoreCase(noInfo)) {
                        checkedPosition = true;
                    }
                }
                // Matching is by city name and country, ignoring case, and stops at the first hit,
                // so when two saved rows share both values the earlier one is selected.
                for (int i = 0; i < newdatalist.size(); i++) {
                    if (currentDataList.get(newPosition).getCountry() != null && currentDataList.get(newPosition).getCityName() != null
                            && currentDataList.get(position).getCityName().equalsIgnoreCase(newdatalist.get(i).getCityName())
                            && currentDataList.get(position).getCountry().equalsIgnoreCase(newdatalist.get(i).getCountry())) {
                        newPosition = i;
                        break;
                    }
                }
                Log.e("", "checkedPosition >>> " + checkedPosition);
                if (checkedPosition) {
                    // The filtered list travels as a Serializable extra, so WthrCurrentData and
                    // everything it holds must serialize; the UV and air-quality lists go
                    // unfiltered and are told apart only by the zip_code inside each map.
                    startActivity(
                            new Intent(WthrList.this, InfoViewPagerActivity.class)
                                    .putExtra("item", newPosition)
                                    .putExtra("list", newdatalist)
                                    .putExtra("uvlist", responseListUV)
                                    .putExtra("aqilist", responseListAQI)
                    );
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                } else {
                    Toast.makeText(WthrList.this, getResources().getString(R.string.no_info_toast), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onClickBackView(int position) {
                Log.d("swipe", String.format("onClickBackView %d", position));
            }

            // Only redraws the list; no row is removed from any list here.
            @Override
            public void onDismiss(int[] reverseSortedPositions) {

                if (swipeadapter != null) {
                    swipeadapter.notifyDataSetChanged();
                }

            }

        });
        swipelistview.setSwipeMode(3);
        swipelistview.setSwipeActionLeft(0);
        swipelistview.setSwipeActionRight(3);
        // Example for the offset: on a 1080 px wide screen at densityDpi 480,
        // convertDpToPixel(200) returns 320, giving an offset of 760 px.
        swipelistview.setOffsetLeft(getResources().getDisplayMetrics().widthPixels - convertDpToPixel(200));
        swipelistview.setAnimationTime(0);
        // A long press opens a row as well as a swipe.
        swipelistview.setSwipeOpenOnLongPress(true);
        swipe_help = (TextView) findViewById(R.id.txt_swipe_help);
        addCity = (TextView) findViewById(R.id.txt_addCity);
        llSetting = (LinearLayout) findViewById(R.id.ll_setting);

        // Reverse-geocodes the device position and writes it through updateFirstCity. When
        // location is unavailable or anything throws, the same call stores NA in every field, and
        // the fetch loops later skip that row because its lat and lng are NA.
        try {
            GPSTracker gps = new GPSTracker(WthrList.this);
            // The previous fix is reset before being replaced by a fresh one from GPSTracker.
            if (location != null)
                location.reset();
            location = gps.getLocation();
            isLocation = gps.canGetLocation;
            if (isLocation) {
                TimeZone tz = TimeZone.getDefault();
                if (NetworkUtil.isOnline(WthrList.this)) {
                    Geocoder gcd = new Geocoder(WthrList.this, Locale.getDefault());
                    if (location != null) {
                        // Up to 100 addresses are requested but only the first is used.
                        // getFromLocation can throw an IOException, which lands in the catch
                        // below; an empty result leaves the DAO untouched.
                        List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 100);
                        if (addresses.size() > 0) {
                            // Stores locality, coordinates turned into strings, country name, time
                            // zone ID and postal code. The time zone ID is the device default, not
                            // derived from the coordinates, and it is what later formats sunrise
                            // and forecast times for this row.
                            WthrDAO.updateFirstCity(addresses.get(0).getLocality(), location.getLatitude() + "", location.getLongitude() + "", addresses.get(0).getCountryName(), tz.getID(), "1", addresses.get(0).getPostalCode(), "NA");
                        }
                    }
                } else {
                    // Without connectivity the DAO is not written, so whatever location row was
                    // stored before stays in place.
                    Toast.makeText(WthrList.this, "No internet connectivity found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(WthrList.this, getString(R.string.gps_disable), Toast.LENGTH_LONG).show();
                WthrDAO.updateFirstCity("NA", "NA", "NA", "NA", "NA", "1", "NA", "NA");
            }
        } catch (Exception e) {
            Toast.makeText(WthrList.this, getString(R.string.gps_disable), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            WthrDAO.updateFirstCity("NA", "NA", "NA", "NA", "NA", "1", "NA", "NA");
        }

        // Exactly one saved row hides the swipe hint; zero or several rows show it.
        dbList.clear();
        dbList.addAll(WthrDAO.getCityLatLng());
        if (WthrDAO.getCityLatLng().size() == 1) {
            swipe_help.setVisibility(View.GONE);
        } else {
            swipe_help.setVisibility(View.VISIBLE);
        }
        // Re-runs the whole pipeline from the start: updates the location row, reloads dbList,
        // clears every response list and counter, shows a fetching placeholder per row and
        // requests current weather for rows with coordinates. The icon spins at half opacity until
        // setList or the early stop below restores it.
        img_refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inRefresh) {
                    if (NetworkUtil.isOnline(WthrList.this)) {
                        inRefresh = true;
                        img_refresh.startAnimation(rotateAnimation);
                        img_refresh.setAlpha(0.5f);
                        // Same location update as in init, repeated so a refresh picks up a new
                        // position.
                        try {
                            GPSTracker gps = new GPSTracker(WthrList.this);
                            if (location != null)
                                location.reset();
                            location = gps.getLocation();
                            isLocation = gps.canGetLocation;
                            if (isLocation) {
                                TimeZone tz = TimeZone.getDefault();
                                if (NetworkUtil.isOnline(WthrList.this)) {
                                    Geocoder gcd = new Geocoder(WthrList.this, Locale.getDefault());
                                    if (location != null) {
                                        List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 100);
                                        if (addresses.size() > 0) {
                                            WthrDAO.updateFirstCity(addresses.get(0).getLocality(), location.getLatitude() + "", location.getLongitude() + "", addresses.get(0).getCountryName(), tz.getID(), "1", addresses.get(0).getPostalCode(), "NA");
                                        }
                                    }
                                } else {
                                    Toast.makeText(WthrList.this, "No internet connectivity found", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(WthrList.this, getString(R.string.gps_disable), Toast.LENGTH_LONG).show();
                                WthrDAO.updateFirstCity("NA", "NA", "NA", "NA", "NA", "1", "NA", "NA");
                            }
                        } catch (Exception e) {
                            Toast.makeText(WthrList.this, getString(R.string.gps_disable), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                            WthrDAO.updateFirstCity("NA", "NA", "NA", "NA", "NA", "1", "NA", "NA");
                        }

                        // dbList is reloaded after the location write so the fetch loop below uses
                        // the updated coordinates.
                        dbList.clear();
                        dbList.addAll(WthrDAO.getCityLatLng());
                        if (WthrDAO.getCityLatLng().size() == 1) {
                            swipe_help.setVisibility(View.GONE);
                        } else {
                            swipe_help.setVisibility(View.VISIBLE);
                        }
                        Log.e("", "WthrDAO data >> " + WthrDAO.getCityLatLng());
                        // Weather is only fetched when the inApp value of the first util row
                        // equals 1, ignoring case.
                        if (WthrDAO.getUtil().get(0).get("inApp").equalsIgnoreCase("1")) {
                            // Counters restart at zero together with their response lists, because
                            // each stage fires only when its list size equals its counter;
                            // leftover entries would make that equality arrive early or never.
                            currentDataList.clear();
                            cntDaily = 0;
                            cntHour = 0;
                            cntCurrent = 0;
                            responseListHour.clear();
                            responseListDaily.clear();
                            responseList.clear();
                            responseListAQI.clear();
                            responseListUV.clear();
                            for (int i = 0; i < dbList.size(); i++) {
                                Log.e("", "dbList.get(i).get(\"country\")" + dbList.get(i).get("country") + "dbList.get(i).get(\"country\").equalsIgnoreCase(\"United States\") >>" + dbList.get(i).get("country").equalsIgnoreCase("United States"));
                                // Only rows whose country is United States or US, ignoring case,
                                // get UV and air-quality requests, both keyed by zip_code; these
                                // replies are independent of the three-stage chain.
                                if (dbList.get(i).get("country").equalsIgnoreCase("United States") || dbList.get(i).get("country").equalsIgnoreCase("US")) {
                                    Log.e("", "get here in AQI and UV" + i);
                                    sendRequestAQI(dbList.get(i).get("zip_code"));
                                    sendRequestUVIndex(dbList.get(i).get("zip_code"));
                                }
                                // The placeholder carries only coordinates and the fetching
                                // summary, which is enough for setAdapter to match it to its
                                // dbList row.
                                WthrCurrentData currentData = new WthrCurrentData();
                                currentData.setIconSummary(fetching);
                                currentData.setLat(dbList.get(i).get("lat"));
                                currentData.setLng(dbList.get(i).get("lng"));
                                currentDataList.add(currentData);
                                // setAdapter runs once per row so placeholders appear while the
                                // loop goes on. It also clears isRunning, which is why isRunning
                                // is set again after it for each row that sends a request.
                                setAdapter();
                                // A row with NA coordinates gets only a placeholder: no request
                                // and no counter increment, so the current stage waits only for
                                // rows actually requested. Example: three rows, one of them NA,
                                // gives cntCurrent 2.
                                if (!dbList.get(i).get("lat").equalsIgnoreCase("NA") && !dbList.get(i).get("lng").equalsIgnoreCase("NA")) {
                                    cntCurrent++;
                                    isRunning = true;
                                    sendRequestOpenWeather(dbList.get(i));
                                }
                            }
                            // With no request sent, no reply will ever reach setList, so the
                            // spinner is stopped here, posted to the handler the same way setList
                            // does it.
                            if (cntCurrent == 0 && inRefresh) {
                                inRefresh = false;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        rotateAnimation.cancel();
                                        rotateAnimation.reset();
                                        img_refresh.setAlpha(1f);
                                    }
                                });
                            }
                        } else {
                            // Nothing is requested, so the spinner stops at once.
                            inRefresh = false;
                            rotateAnimation.cancel();
                            img_refresh.setAlpha(1f);
                        }
                    } else {
                        // Offline: no-info placeholders are appended without clearing
                        // currentDataList first; setAdapter then keeps at most one entry per
                        // dbList row, the first one whose coordinates match.
                        if (WthrDAO.getUtil().get(0).get("inApp").equalsIgnoreCase("1")) {
                            for (int i = 0; i < dbList.size(); i++) {
                                WthrCurrentData currentData = new WthrCurrentData();
                                currentData.setIconSummary(noInfo);
                                currentData.setLat(dbList.get(i).get("lat"));
                                currentData.setLng(dbList.get(i).get("lng"));
                                currentDataList.add(currentData);
                                setAdapter();
                            }
                        }
                        Toast.makeText(WthrList.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Weather requests need the stored API key, so an online start goes through the key
        // request and onResponse action 7 then calls setData; an offline start fills no-info
        // placeholders directly.
        if (NetworkUtil.isOnline(this)) {
            sendRequestForGetApiKey();
        } else {
            if (WthrDAO.getUtil().get(0).get("inApp").equalsIgnoreCase("1")) {
                for (int i = 0; i < dbList.size(); i++) {
                    WthrCurrentData currentData = new WthrCurrentData();
                    currentData.setIconSummary(noInfo);
                    currentData.setLat(dbList.get(i).get("lat"));
                    currentData.setLng(dbList.get(i).get("lng"));
                    currentDataList.add(currentData);
                    setAdapter();
                }
            }
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

        addCity.setOnClickListener(this);
        llSetting.setOnClickListener(this);

    }

    /**
     * Performs the first fetch once the API key step has ended, whether it succeeded or not: a
     * fetching placeholder per row, UV and air-quality requests for US rows, and a current-weather
     * request for every row with coordinates. Unlike the refresh handler it does not reset
     * counters or response lists.
     */
    private void setData()
    {
        // Connectivity is checked again here, after the key request has come back.
        if (NetworkUtil.isOnline(this))
        {
            if (WthrDAO.getUtil().get(0).get("inApp").equalsIgnoreCase("1")) {
                for (int i = 0; i < dbList.size(); i++) {
                    if (dbList.get(i).get("country").equalsIgnoreCase("United States") || dbList.get(i).get("country").equalsIgnoreCase("US")) {
                        sendRequestAQI(dbList.get(i).get("zip_code"));
                        sendRequestUVIndex(dbList.get(i).get("zip_code"));
                    }
                    WthrCurrentData currentData = new WthrCurrentData();
                    currentData.setIconSummary(fetching);
                    currentData.setLat(dbList.get(i).get("lat"));
                    currentData.setLng(dbList.get(i).get("lng"));
                    currentDataList.add(currentData);
                    setAdapter();
                    if (!dbList.get(i).get("lat").equalsIgnoreCase("NA") && !dbList.get(i).get("lng").equalsIgnoreCase("NA")) {
                        cntCurrent++;
                        isRunning = true;
                        sendRequestOpenWeather(dbList.get(i));
                    }
                }
            }
        } else {
            if (WthrDAO.getUtil().get(0).get("inApp").equalsIgnoreCase("1")) {
                for (int i = 0; i < dbList.size(); i++) {
                    WthrCurrentData currentData = new WthrCurrentData();
                    currentData.setIconSummary(noInfo);
                    currentData.setLat(dbList.get(i).get("lat"));
                    currentData.setLng(dbList.get(i).get("lng"));
                    currentDataList.add(currentData);
                    setAdapter();
                }
            }
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the app's own server for the weather API key with action 7; lat and lng are empty
     * because this reply is not tied to a city.
     */
    private void sendRequestForGetApiKey() {
        HttpRequest request = new HttpRequest(
                getString(R.string.api_appDataFog) + "get-openweather-api.php",
                null,
                7,
                "",
                "",
                this
        );
        // Each HttpRequest runs on its own new thread and reports through onResponse, so replies
        // from several requests can arrive in any order.
        new Thread(request).start();
    }

    /**
     * Requests current conditions with action 1 in imperial units using the stored key. lat and
     * lng go both into the query and into the echo slots onResponse receives, which is how a reply
     * is matched to its city whatever the order of arrival.
     */
    private void sendRequestOpenWeather(HashMap<String, String> data) {

        HashMap<String, String> params = new HashMap<>();
        // An empty string is sent when no key has been stored yet.
        params.put("APPID", SharedPreferenceUtil.getString("api_key", ""));
        params.put("units", "imperial");
        params.put("lat", data.get("lat"));
        params.put("lon", data.get("lng"));

        HttpRequest request = new HttpRequest(
                getString(R.string.current_data_api) + "weather",
                params,
                1,
                data.get("lat"),
                data.get("lng"),
                this
        );
        new Thread(request).start();
    }

    /**
     * Daily forecast request with action 2, limited by cnt to 8 entries; it is sent only from
     * refreshListOpenWeatherHour, after cntDaily has been raised for it.
     */
    private void sendRequestOpenWeatherDaily(String lat, String lng) {

        HashMap<String, String> params = new HashMap<>();
        params.put("APPID", SharedPreferenceUtil.getString("api_key", ""));
        params.put("cnt", "8");
        params.put("units", "imperial");
        params.put("lat", lat);
        params.put("lon", lng);

        HttpRequest request = new HttpRequest(
                getString(R.string.current_data_api) + "forecast/daily",
                params,
                2,
                lat,
                lng,
                this
        );
        new Thread(request).start();
    }

    /**
     * Hourly forecast request with action 3; it is sent only from refreshListOpenWeather, after
     * cntHour has been raised for it.
     */
    private void sendRequestOpenWeatherHourly(String lat, String lng) {

        HashMap<String, String> params = new HashMap<>();
        params.put("APPID", SharedPreferenceUtil.getString("api_key", ""));
        params.put("units", "imperial");
        params.put("lat", lat);
        params.put("lon", lng);

        HttpRequest request = new HttpRequest(
                getString(R.string.current_data_api) + "forecast",
                params,
                3,
                lat,
                lng,
                this
        );
        new Thread(request).start();
    }

    /**
     * Scales by densityDpi divided by 300 and truncates toward zero. Example: 200 dp at densityDpi
     * 480 gives 200 × 1.6 = 320 px; at 160 it gives 106 px.
     */
    public int convertDpToPixel(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 300f);
        return (int) px;
    }

    /**
     * UV request with action 4 and the zip code in the URL path. The zip also goes in the lat echo
     * slot, though the stored zip_code comes from the reply's own ZIP_CODE field; exceptions while
     * building or starting the request are only printed.
     */
    private void sendRequestUVIndex(String zip_code) {
        try
        {
            HttpRequest request = new HttpRequest(
                    getString(R.string.uvindex_url) + zip_code + "/JSON",
                    null,
                    4,
                    "" + zip_code,
                    "",
                    WthrList.this
            );
            new Thread(request).start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Air-quality request with action 5, sending the zip as a parameter. The zip rides in the lat
     * echo slot, and onResponse stores that echo as zip_code because the reply is read only for
     * AQI and its category name.
     */
    private void sendRequestAQI(String zip_code) {
        try {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("zip", zip_code);

            HttpRequest request = new HttpRequest(
                    "http://weather-services.example/wthrpro/services/get-aqi.php",
                    data,
                    5,
                    "" + zip_code,
                    "",
                    WthrList.this
            );
            new Thread(request).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txt_addCity:

                startActivity(
                        new Intent(this, SearchLocationActivity.class)
                );
                overridePendingTransition(R.anim.slide_up_in, R.anim.stay);
                break;

            case R.id.ll_setting:
                startActivity(
                        new Intent(this, SettingActivity.class)
                );
                overridePendingTransition(R.anim.slide_up_in, R.anim.stay);
                break;
        }
    }

    @Override
    public void onResponse(String response, int action, boolean isException, String lat, String lng) {
        if (action == 1) {

            Log.e("", "response 1 >> " + response);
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

            Log.e("", "responseList.size() >> " + responseList.size() + "cntCurrent >> " + cntCurrent);
            // Example: cntCurrent 3; the first two replies only append, the third brings the size
            // to 3 and all three are parsed in one pass. A parser exception is printed and ends
            // that pass.
            if (responseList.size() == cntCurrent) {
                try {
                    refreshListOpenWeather(responseList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        if (action == 2) {

            Log.e("", "response 2 >> " + response);
            if (!isException) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("lat", lat);
                data.put("lng", lng);
                data.put("response", response);
                responseListDaily.add(data);

            } else {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("lat", lat);
                data.put("lng", lng);
                data.put("response", "");
                responseListDaily.add(data);
            }
            Log.e("", "responseListDaily.size() >> " + responseListDaily.size() + "cntDaily >> " + cntDaily);
            // The daily stage ends the chain; its parser calls setList, which rebuilds the visible
            // list.
            if (responseListDaily.size() == cntDaily) {

                try {
                    refreshListOpenWeatherDaily(responseListDaily);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (action == 3) {

            Log.e("", "response 3 >> " + response);
            if (!isException) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("lat", lat);
                data.put("lng", lng);
                data.put("response", response);
                responseListHour.add(data);
            } else {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("lat", lat);
                data.put("lng", lng);
                data.put("response", "");
                responseListHour.add(data);
            }
            Log.e("", "responseListHour.size() >> " + responseListHour.size() + "cntHour >> " + cntHour);
            // cntHour equals the number of current replies that parsed, so replies that failed
            // earlier are not waited for here.
            if (responseListHour.size() == cntHour) {
                try {
                    refreshListOpenWeatherHour(responseListHour);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        if (action == 4 && !isException) {
            Log.e("", "reponse for Uv >> " + response);
            try {

                ArrayList<HashMap<String, String>> currentUvList = new ArrayList<HashMap<String, String>>();

                // The UV reply is a JSON array; only its first object is used, and an empty array
                // adds nothing.
                JSONArray array = new JSONArray(response);
                if (array.length() > 0) {
                    JSONObject obj = array.getJSONObject(0);
                    HashMap<String, String> data = new HashMap<>();
                    data.put("zip_code", obj.get("ZIP_CODE").toString());
                    data.put("UV_INDEX", obj.get("UV_INDEX").toString());
                    currentUvList.add(data);
                    responseListUV.add(currentUvList);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (action == 5 && !isException) {
            Log.e("", "reponse for AQI >> " + response);
            try {

                ArrayList<HashMap<String, String>> currentAQIList = new ArrayList<HashMap<String, String>>();

                // The air-quality reply is an object with a data array; an entry is stored only
                // when the first element has a Category with a Name, otherwise nothing is added
                // for that zip code.
                JSONArray array = new JSONObject(response).getJSONArray("data");
                if (array.length() > 0) {
                    HashMap<String, String> data = new HashMap<>();
                    JSONObject obj = array.getJSONObject(0);
                    data.put("AQI", obj.get("AQI").toString());
                    // lat holds the zip code here, because sendRequestAQI passes it in that slot.
                    data.put("zip_code", lat);
                    if (obj.has("Category")) {
                        JSONObject obj1 = obj.getJSONObject("Category");
                        if (obj1.has("Name")) {
                            data.put("Name", obj1.get("Name").toString());
                            currentAQIList.add(data);
                            responseListAQI.add(currentAQIList);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (action == 6 && !isException) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // advList is cleared only after success 1 and then refilled with entries whose
                    // url text after id= differs from this app's package name, so the app does not
                    // list itself.
                    advList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        if (!jsonObject2.getString("url").split("id=")[1].equalsIgnoreCase(getPackageName())) {
                            Log.e("", "urlSchema =>" + jsonObject2.getString("androidImg"));
                            HashMap<String, String> data = new HashMap<String, String>();
                            data.put("img_url", jsonObject2.getString("androidImg"));
                            data.put("url", jsonObject2.getString("url"));
                            advList.add(data);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (action == 7) {
            if (!isException) {
                try {
                    // The key is saved before setData reads it back through SharedPreferenceUtil.
                    // On a parse or network failure setData still runs with whatever key was
                    // stored before, or an empty string if none.
                    SharedPreferenceUtil.putValue("api_key", new JSONObject(response).getString("api_key"));
                    SharedPreferenceUtil.save();
                    setData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    setData();
                }
            } else {
                setData();
            }
        }
    }


    /**
     * Parses every current-weather reply into arrayCurrentList and, for each reply that parses,
     * raises cntHour and requests the hourly forecast, so cntHour ends up equal to the number of
     * successful parses. A reply that fails, including the empty body stored for a failed request,
     * becomes a no-info entry and calls setList at once, which rebuilds the list only if
     * arrayCurrentList already holds cntCurrent entries.
     */
    private void refreshListOpenWeather(ArrayList<HashMap<String, String>> responseList) {
        arrayCurrentList.clear();


        if (responseList.size() > 0) {
            for (int i = 0; i < responseList.size(); i++) {
                WthrCurrentData currentData = new WthrCurrentData();
                currentData.setLng(responseList.get(i).get("lng"));
                currentData.setLat(responseList.get(i).get("lat"));
                try {
                    JSONObject obj = new JSONObject(responseList.get(i).get("response"));
                    TimeZone tz = null;
                    // The city's stored timezone ID is found by comparing lat and lng as strings,
                    // ignoring case; if no row matches, tz stays null and no formatted times are
                    // set.
                    for (int j = 0; j < dbList.size(); j++) {
                        if (dbList.get(j).get("lat").equalsIgnoreCase(responseList.get(i).get("lat")) && dbList.get(j).get("lng").equalsIgnoreCase(responseList.get(i).get("lng"))) {
                            tz = TimeZone.getTimeZone(dbList.get(j).get("timezone"));
                            break;
                        }
                    }
                    // A key that is present but JSON null counts as missing.
                    if (obj.has("sys") && !obj.isNull("sys")) {
                        JSONObject objSys = obj.getJSONObject("sys");

                        // Sunrise and sunset are kept as raw Unix seconds and, when the timezone
                        // is known, also as formatted local text.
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
                            currentData.setIcon("icon_" + objWeather.getString("icon"));
                            // Each word of the description gets an upper-case first letter: light
                            // rain becomes Light Rain.
                            String source = objWeather.getString("description");
                            StringBuffer res = new StringBuffer();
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
                            currentData.setIconSummary("");
                            currentData.setIcon("");
                            currentData.setSummary("");
                        }
                    }
                    if (obj.has("main") && !obj.isNull("main")) {
                        JSONObject objMain = obj.getJSONObject("main");
                        // Missing main sets temperature, humidity and pressure to 0; pressure has
                        // any comma removed from its text.
                        currentData.setTemperature(String.valueOf(objMain.getDouble("temp")));
                        currentData.setHumidity(String.valueOf(objMain.getDouble("humidity")));
                        currentData.setPressure(String.valueOf(objMain.getDouble("pressure")).replace(",", ""));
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

                    // Only the first key of the rain object is read, and getInt truncates a
                    // fractional amount: 0.25 becomes 0 and 1.7 becomes 1; a non-numeric value
                    // gives 0.
                    if (obj.has("rain") && !obj.isNull("rain")) {
                        JSONObject objRain = obj.getJSONObject("rain");
                        Iterator<String> iter = objRain.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            try {
                                int value = objRain.getInt(key);
                                currentData.setPrecipitation(String.valueOf(value));
                            } catch (JSONException e) {
                                currentData.setPrecipitation("0");
                            }
                            break;
                        }
                    } else {
                        currentData.setPrecipitation("0");
                    }

                    // Feels-like and dew point are derived by AppUtil from the strings already
                    // set, so these lines must come after wind, temperature and humidity;
                    // visibility is always 0 for this source.
                    currentData.setFeelsLike(AppUtil.getFeelsLikeValue(currentData.getWindSpeed(), currentData.getTemperature()));
                    currentData.setDewPoint(AppUtil.getDewPointValue(currentData.getHumidity(), currentData.getTemperature()));
                    currentData.setWthrVisibility("0");

                    arrayCurrentList.add(currentData);

                    // The counter is raised before the request is sent, so the hourly stage knows
                    // how many replies to expect.
                    cntHour++;
                    sendRequestOpenWeatherHourly(responseList.get(i).get("lat"), responseList.get(i).get("lng"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    currentData.setIconSummary(noInfo);
                    arrayCurrentList.add(currentData);
                    setList();
                }
            }
        }
    }

    /**
     * Parses hourly replies into one list per city and, for each reply that parses, raises
     * cntDaily and requests the daily forecast. A reply without a list still triggers the daily
     * request but adds nothing to arrayHourList; a reply that fails to parse marks the matching
     * current entry no-info, calls setList and gets no daily request.
     */
    private void refreshListOpenWeatherHour(ArrayList<HashMap<String, String>> responseList) {
        arrayHourList.clear();


        if (responseList.size() > 0) {
            for (int i = 0; i < responseList.size(); i++) {

                try {
                    JSONObject obj = new JSONObject(responseList.get(i).get("response"));
                    TimeZone tz = null;
                    for (int j = 0; j < dbList.size(); j++) {
                        if (dbList.get(j).get("lat").equalsIgnoreCase(responseList.get(i).get("lat")) && dbList.get(j).get("lng").equalsIgnoreCase(responseList.get(i).get("lng"))) {
                            tz = TimeZone.getTimeZone(dbList.get(j).get("timezone"));
                            break;
                        }
                    }
                    if (obj.has("list") && !obj.isNull("list")) {
                        ArrayList<WthrHourlyData> hourlyDataList = new ArrayList<WthrHourlyData>();
                        JSONArray jsonArray = obj.getJSONArray("list");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject objHourDetail = jsonArray.getJSONObject(j);
                            WthrHourlyData hourlyData = new WthrHourlyData();
                            hourlyData.setLng(responseList.get(i).get("lng"));
                            hourlyData.setLat(responseList.get(i).get("lat"));

                            // dt is Unix seconds; the formatted copy exists only when the city's
                            // timezone was found.
                            hourlyData.setTime(String.valueOf(objHourDetail.getInt("dt")));
                            if (tz != null)
                                hourlyData.setFormattedTime(getDateOfCurrentTimeZone(tz, objHourDetail.getInt("dt")));
                            // Numeric copies feed the derived feels-like and dew point, with 0.0
                            // used when main is absent.
                            Double temperature;
                            Double humidity;
                            if (objHourDetail.has("main") && !objHourDetail.isNull("main")) {
                                JSONObject objMain = objHourDetail.getJSONObject("main");
                                hourlyData.setTemperature(String.valueOf(objMain.getDouble("temp")));
                                temperature = objMain.getDouble("temp");
                                hourlyData.setHumidity(String.valueOf(objMain.getDouble("humidity")));
                                humidity = objMain.getDouble("humidity");
                            } else {
                                hourlyData.setTemperature("0");
                                hourlyData.setHumidity("0");
                                temperature = 0.0;
                                humidity = 0.0;
                            }
                            if (objHourDetail.has("weather") && !objHourDetail.isNull("weather")) {
                                JSONArray objArray = objHourDetail.getJSONArray("weather");
                                if (objArray.length() > 0) {
                                    JSONObject objWeather = objArray.getJSONObject(0);
                                    String main = objWeather.getString("main");
                                    String source = objWeather.getString("description");
                                    StringBuffer res = new StringBuffer();
                                    String[] strArr = source.split(" ");
                                    for (String str : strArr) {

                                        char[] stringArray = str.trim().toCharArray();
                                        stringArray[0] = Character.toUpperCase(stringArray[0]);
                                        str = new String(stringArray);
                                        res.append(str).append(" ");
                                    }

                                    hourlyData.setIcon_summary(main);
                                    hourlyData.setSummary(res.toString().trim());
                                    hourlyData.setIcon("icon_" + objWeather.getString("icon"));
                                } else {
                                    hourlyData.setSummary("");
                                    hourlyData.setIcon("");
                                }
                            } else {
                                hourlyData.setIcon("");
                                hourlyData.setSummary("");
                            }
                            Double windSpeed;
                            if (objHourDetail.has("wind") && !objHourDetail.isNull("wind")) {
                                JSONObject objWind = objHourDetail.getJSONObject("wind");
                                hourlyData.setWindSpeed(String.valueOf(objWind.getDouble("speed")));
                                windSpeed = objWind.getDouble("speed");
                            } else {
                                hourlyData.setWindSpeed("0");
                                windSpeed = 0.0;
                            }
                            // Same rain handling as for current conditions: first key only,
                            // truncated to an int, 0 when absent or not numeric.
                            if (objHourDetail.has("rain") && !objHourDetail.isNull("rain")) {
                                JSONObject objRain = objHourDetail.getJSONObject("rain");
                                Iterator<String> iter = objRain.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    try {
                                        int value = objRain.getInt(key);
                                        hourlyData.setPrecipitation(String.valueOf(value));
                                    } catch (JSONException e) {
                                        hourlyData.setPrecipitation("0");
                                    }
                                    break;
                                }
                            } else {
                                hourlyData.setPrecipitation("0");
                            }
                            // The doubles are turned back into strings for AppUtil, for example
                            // 72.5 becomes the text 72.5.
                            hourlyData.setFeelsLike(AppUtil.getFeelsLikeValue(windSpeed + "", temperature + ""));
                            hourlyData.setDewPoint(AppUtil.getDewPointValue(humidity + "", temperature + ""));
                            hourlyData.setWthrVisibility("0");

                            hourlyDataList.add(hourlyData);
                        }
                        arrayHourList.add(hourlyDataList);
                        Log.e("", "arrayHourList >> " + arrayHourList.size() + "<<< hourlyDataList >> " + hourlyDataList.size());
                    }
                    cntDaily++;

                    sendRequestOpenWeatherDaily(responseList.get(i).get("lat"), responseList.get(i).get("lng"));

                } catch (JSONException e) {
                    // The current entry is found by its coordinates; without a match nothing
                    // changes and setList is not called from here.
                    e.printStackTrace();
                    for (int k = 0; k < arrayCurrentList.size(); k++) {
                        if (responseList.get(i).get("lat").equalsIgnoreCase(arrayCurrentList.get(k).getLat()) && responseList.get(i).get("lng").equalsIgnoreCase(arrayCurrentList.get(k).getLng())) {
                            arrayCurrentList.get(k).setIconSummary(noInfo);
                            setList();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses daily replies into one list per city and then always calls setList, which is the
     * normal end of the whole chain.
     */
    private void refreshListOpenWeatherDaily(ArrayList<HashMap<String, String>> responseList) {

        arrayDailyList.clear();
        if (responseList.size() > 0) {
            for (int i = 0; i < responseList.size(); i++) {
                try {
                    JSONObject obj = new JSONObject(responseList.get(i).get("response"));
                    TimeZone tz = null;
                    for (int j = 0; j < dbList.size(); j++) {
                        if (dbList.get(j).get("lat").equalsIgnoreCase(responseList.get(i).get("lat")) && dbList.get(j).get("lng").equalsIgnoreCase(responseList.get(i).get("lng"))) {
                            tz = TimeZone.getTimeZone(dbList.get(j).get("timezone"));
                            break;
                        }
                    }

                    if (obj.has("list") && !obj.isNull("list")) {
                        ArrayList<WthrDailyData> dailyDataList = new ArrayList<WthrDailyData>();
                        JSONArray dailyArray = obj.getJSONArray("list");
                        for (int j = 0; j < dailyArray.length(); j++) {
                            JSONObject objDailyData = dailyArray.getJSONObject(j);
                            WthrDailyData dailyData = new WthrDailyData();
                            dailyData.setLng(responseList.get(i).get("lng"));
                            dailyData.setLat(responseList.get(i).get("lat"));

                            // dt is Unix seconds, formatted in the city's stored timezone when one
                            // was found.
                            dailyData.setTime(String.valueOf(objDailyData.getInt("dt")));
                            if (tz != null)
                                dailyData.setFormattedTime(getDateOfCurrentTimeZone(tz, objDailyData.getInt("dt")));
                            if (objDailyData.has("temp") && !objDailyData.isNull("temp")) {
                                JSONObject objTemp = objDailyData.getJSONObject("temp");
                                dailyData.setTemperatureMin(String.valueOf(objTemp.getDouble("min")));
                                dailyData.setTemperatureMax(String.valueOf(objTemp.getDouble("max")));
                            } else {
                                dailyData.setTemperatureMin("0");
                                dailyData.setTemperatureMax("0");
                            }
                            if (objDailyData.has("weather") && !objDailyData.isNull("weather")) {
                                JSONArray objArray = objDailyData.getJSONArray("weather");
                                if (objArray.length() > 0) {
                                    JSONObject objWeather = objArray.getJSONObject(0);

                                    dailyData.setSummary(objWeather.getString("main"));
                                    dailyData.setIcon("icon_" + objWeather.getString("icon"));
                                } else {
                                    dailyData.setSummary("");
                                    dailyData.setIcon("");
                                }
                            } else {
                                dailyData.setIcon("");
                                dailyData.setSummary("");
                            }
                            // rain may be an object or a bare number: an object gives the
                            // truncated int of its first value, a number is kept as double text
                            // (2.5 stays 2.5), and an absent key gives 0.
                            if (objDailyData.has("rain") && !objDailyData.isNull("rain") && objDailyData.get("rain") instanceof JSONObject) {
                                JSONObject objRain = objDailyData.getJSONObject("rain");
                                Iterator<String> iter = objRain.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    try {
                                        int value = objRain.getInt(key);
                                        dailyData.setPrecipProbabbility(String.valueOf(value));
                                    } catch (JSONException e) {
                                        dailyData.setPrecipProbabbility("0");
                                    }
                                    break;
                                }
                            } else {
                                if (objDailyData.has("rain")){
                                    dailyData.setPrecipProbabbility(String.valueOf(objDailyData.getDouble("rain")));
                                }else{
                                    dailyData.setPrecipProbabbility("0");
                                }
                            }
                            // Pressure, humidity, wind speed and bearing sit at the top level of
                            // each daily entry and default to 0 when absent.
                            if (objDailyData.has("pressure"))
                                dailyData.setPressure(String.valueOf(objDailyData.getDouble("pressure")).replace(",", ""));
                            else
                                dailyData.setPressure("0");

                            if (objDailyData.has("humidity"))
                                dailyData.setHumidity(String.valueOf(objDailyData.getDouble("humidity")));
                            else
                                dailyData.setHumidity("0");

                            if (objDailyData.has("speed"))
                                dailyData.setWindSpeed(String.valueOf(objDailyData.getDouble("speed")));
                            else
                                dailyData.setWindSpeed("0");

                            if (objDailyData.has("deg"))
                                dailyData.setWindBearing(String.valueOf(objDailyData.getDouble("deg")));
                            else
                                dailyData.setWindBearing("0");

                            dailyDataList.add(dailyData);
                        }


                        arrayDailyList.add(dailyDataList);
                        Log.e("", "arrayDailyList >> " + arrayDailyList.size() + "<< dailyDataList >>" + dailyDataList.size());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    for (int k = 0; k < arrayCurrentList.size(); k++) {
                        if (responseList.get(i).get("lat").equalsIgnoreCase(arrayCurrentList.get(k).getLat()) && responseList.get(i).get("lng").equalsIgnoreCase(arrayCurrentList.get(k).getLng())) {
                            arrayCurrentList.get(k).setIconSummary(noInfo);
                            setList();
                            break;
                        }
                    }
                }
            }
        }
        // Runs even when no reply parsed, so the spinner always stops once the daily stage
        // completes.
        setList();
    }

    /**
     * Joins the three stages once arrayCurrentList holds cntCurrent entries: walks dbList in
     * order, takes every current entry with the same lat and lng, and attaches the daily and
     * hourly list whose first element has those coordinates. The spinner is stopped and inRefresh
     * cleared on every call, even when the join is not ready yet.
     */
    private void setList() {
        try {
            inRefresh = false;
            handler.post(new Runnable() {
                @Override
                public void run() {

                    rotateAnimation.cancel();
                    rotateAnimation.reset();
                    img_refresh.setAlpha(1f);
                }
            });
            Log.e("", "arrayCurrentList.size() >> " + arrayCurrentList.size() + " << cnt >> " + cntCurrent);
            if (arrayCurrentList.size() == cntCurrent) {

                Log.e("", "arrayCurrentList size() >> " + arrayCurrentList.size());
                ArrayList<WthrCurrentData> newDataList = new ArrayList<WthrCurrentData>();
                if (dbList.size() > 0) {
                    for (int i = 0; i < dbList.size(); i++) {
                        if (arrayCurrentList.size() > 0) {
                            for (int j = 0; j < arrayCurrentList.size(); j++) {
                                if (dbList.get(i).get("lat").equalsIgnoreCase(arrayCurrentList.get(j).getLat()) && dbList.get(i).get("lng").equalsIgnoreCase(arrayCurrentList.get(j).getLng())) {


                                    // Lists are matched by their first element, so an empty
                                    // per-city list would throw; the outer catch then only prints,
                                    // leaving currentDataList as it was.
                                    if (arrayDailyList.size() > 0) {
                                        for (int k = 0; k < arrayDailyList.size(); k++) {
                                            if (dbList.get(i).get("lat").equalsIgnoreCase(arrayDailyList.get(k).get(0).getLat()) && dbList.get(i).get("lng").equalsIgnoreCase(arrayDailyList.get(k).get(0).getLng())) {
                                                // There is no break, so when two lists share
                                                // coordinates the last one wins.
                                                arrayCurrentList.get(j).setDailyDataList(arrayDailyList.get(k));

                                            }
                                        }
                                    }
                                    if (arrayHourList.size() > 0) {
                                        for (int k = 0; k <arrayHourList.size(); k++){
                                            if (dbList.get(i).get("lat").equalsIgnoreCase(arrayHourList.get(k).get(0).getLat()) && dbList.get(i).get("lng").equalsIgnoreCase(arrayHourList.get(k).get(0).getLng())){
                                                arrayCurrentList.get(j).setHourlyDataList(arrayHourList.get(k));
                                            }
                                        }
                                    }
                                    newDataList.add(arrayCurrentList.get(j));
                                }
                            }
                        }
                    }
                }
                // The joined list replaces the contents of currentDataList in place, and
                // setAdapter then adds city details and redraws.
                currentDataList.clear();
                currentDataList.addAll(newDataList);
                Log.e("", "newDataList size() >> " + newDataList.size());
                newDataList.clear();
                setAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses a reply format with status, data.currently, data.hourly, data.daily and data.timezone
     * into currentDataList, then calls setAdapter. A status other than 1, a missing data object or
     * any parse error produces a no-info entry; with data present but no currently, an entry
     * holding only coordinates is added.
     */
    private void refreshList(ArrayList<HashMap<String, String>> responseList) {


        currentDataList.clear();


        for (int i = 0; i < responseList.size(); i++) {
            WthrCurrentData currentData = new WthrCurrentData();
            currentData.setLat(responseList.get(i).get("lat"));
            currentData.setLng(responseList.get(i).get("lng"));
            try {
                Log.e("", "responseList.get(i).get(response) >> " + responseList.get(i).get("response"));
                JSONObject obj = new JSONObject(responseList.get(i).get("response"));
                if (obj.getInt("status") == 1) {
                    if (obj.has("data") && !obj.isNull("data")) {
                        JSONObject objData = obj.getJSONObject("data");
                        if (objData.has("currently")) {
                            JSONObject objCurrent = objData.getJSONObject("currently");
                            currentData.setIconSummary(objCurrent.getString("summary"));
                            currentData.setIcon(objCurrent.getString("icon").replace("-", "_"));
                            currentData.setPrecipitation(String.valueOf(objCurrent.getInt("precipProbability") * 100));
                            currentData.setTemperature(String.valueOf(objCurrent.getDouble("temperature")));
                            currentData.setFeelsLike(String.valueOf(objCurrent.getDouble("apparentTemperature")));
                            currentData.setDewPoint(String.valueOf(objCurrent.getDouble("dewPoint")));
                            // Fractions are scaled to percent, for example humidity 0.5 becomes
                            // 50.0.
                            currentData.setHumidity(String.valueOf(objCurrent.getDouble("humidity") * 100));
                            currentData.setWindSpeed(String.valueOf(objCurrent.getDouble("windSpeed")));
                            currentData.setWindBearing(String.valueOf(objCurrent.getInt("windBearing")));
                            currentData.setPressure(String.valueOf(objCurrent.getDouble("pressure")));
                            if (objCurrent.has("visibility"))
                                currentData.setWthrVisibility(String.valueOf(objCurrent.getDouble("visibility")));
                            else
                                currentData.setWthrVisibility("0");
                            if (objData.has("hourly")) {
                                JSONObject objHour = objData.getJSONObject("hourly");
                                currentData.setSummary(objHour.getString("summary"));
                                JSONArray jsonArray = objHour.getJSONArray("data");
                                ArrayList<WthrHourlyData> hourlyDataList = new ArrayList<WthrHourlyData>();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject objHourDetail = jsonArray.getJSONObject(j);
                                    WthrHourlyData hourlyData = new WthrHourlyData();
                                    hourlyData.setTime(String.valueOf(objHourDetail.getInt("time")));

                                    // Here the timezone comes from the reply itself rather than
                                    // from the stored row.
                                    TimeZone tz = TimeZone.getTimeZone(objData.getString("timezone"));
                                    hourlyData.setFormattedTime(getDateOfCurrentTimeZone(tz, objHourDetail.getInt("time")));


                                    hourlyData.setIcon(objHourDetail.getString("icon").replace("-", "_"));
                                    hourlyData.setSummary(objHourDetail.getString("summary"));
                                    hourlyData.setPrecipitation(String.valueOf(objHourDetail.getDouble("precipProbability") * 100));
                                    hourlyData.setTemperature(String.valueOf(objHourDetail.getDouble("temperature")));
                                    hourlyData.setFeelsLike(String.valueOf(objHourDetail.getDouble("apparentTemperature")));
                                    hourlyData.setDewPoint(String.valueOf(objHourDetail.getDouble("dewPoint")));
                                    hourlyData.setHumidity(String.valueOf(objHourDetail.getDouble("humidity") * 100));
                                    hourlyData.setWindSpeed(String.valueOf(objHourDetail.getDouble("windSpeed")));
                                    if (objHourDetail.has("visibility"))
                                        hourlyData.setWthrVisibility(String.valueOf(objHourDetail.getDouble("visibility")));
                                    else
                                        hourlyData.setWthrVisibility("0");
                                    hourlyDataList.add(hourlyData);
                                }
                                currentData.setHourlyDataList(hourlyDataList);
                            } else {
                                Log.e("", "response from action 0 >> " + responseList.get(i).get("response"));
                            }
                            if (objData.has("daily")) {
                                JSONObject objDaily = objData.getJSONObject("daily");
                                JSONArray dailyArray = objDaily.getJSONArray("data");
                                ArrayList<WthrDailyData> dailyDataList = new ArrayList<WthrDailyData>();
                                for (int j = 0; j < dailyArray.length(); j++) {
                                    JSONObject objDailyData = dailyArray.getJSONObject(j);
                                    WthrDailyData dailyData = new WthrDailyData();
                                    dailyData.setTime(String.valueOf(objDailyData.getInt("time")));
                                    dailyData.setSunriseTime(String.valueOf(objDailyData.getInt("sunriseTime")));
                                    dailyData.setSunsetTime(String.valueOf(objDailyData.getInt("sunsetTime")));

                                    TimeZone tz = TimeZone.getTimeZone(objData.getString("timezone"));
                                    dailyData.setFormattedTime(getDateOfCurrentTimeZone(tz, objDailyData.getInt("time")));
                                    dailyData.setFormattedSunriseTime(getDateOfCurrentTimeZone(tz, objDailyData.getInt("sunriseTime")));
                                    dailyData.setFormattedSunsetTime(getDateOfCurrentTimeZone(tz, objDailyData.getInt("sunsetTime")));


                                    dailyData.setSummary(objDailyData.getString("summary"));
                                    dailyData.setIcon(objDailyData.getString("icon").replace("-", "_"));
                                    dailyData.setPrecipIntensity(String.valueOf(objDailyData.getDouble("precipIntensity")));
                                    dailyData.setPrecipIntensityMax(String.valueOf(objDailyData
                                            .getDouble("precipIntensityMax")));
                                    if (objDailyData.has("precipIntensityMaxTime"))
                                        dailyData.setPrecipitaionIntensityMaxTime(String
                                                .valueOf(objDailyData.getInt("precipIntensityMaxTime")));
                                    else
                                        dailyData.setPrecipitaionIntensityMaxTime("0");
                                    dailyData.setPrecipProbabbility(String
                                            .valueOf(objDailyData.getDouble("precipProbability") * 100));

                                    if (objDailyData.has("precipType"))
                                        dailyData.setPrecipType(objDailyData.getString("precipType"));
                                    else
                                        dailyData.setPrecipType("");

                                    dailyData.setTemperatureMin(String.valueOf(objDailyData
                                            .getDouble("temperatureMin")));
                                    dailyData.setTemperatureMinTime(String.valueOf(objDailyData
                                            .getInt("temperatureMinTime")));
                                    dailyData.setTemperatureMax(String.valueOf(objDailyData
                                            .getDouble("temperatureMax")));
                                    dailyData.setTemperatureMaxTime(String.valueOf(objDailyData
                                            .getDouble("temperatureMaxTime")));
                                    dailyData.setApparentTemperatureMin(String.valueOf(objDailyData
                                            .getDouble("apparentTemperatureMin")));
                                    dailyData.setApparentTemperatureMinTime(String.valueOf(objDailyData
                                            .getInt("apparentTemperatureMinTime")));
                                    dailyData.setApparentTemperatureMax(String.valueOf(objDailyData
                                            .getDouble("apparentTemperatureMax")));
                                    dailyData.setApparentTemperatureMaxTime(String.valueOf(objDailyData
                                            .getDouble("apparentTemperatureMaxTime")));

                                    dailyData.setDewPoint(String.valueOf(objDailyData.getDouble("dewPoint")));
                                    dailyData.setHumidity(String.valueOf(objDailyData.getDouble("humidity")));
                                    dailyData.setWindSpeed(String.valueOf(objDailyData.getDouble("windSpeed")));
                                    dailyData.setWindBearing(String.valueOf(objDailyData.getInt("windBearing")));
                                    if (objDailyData.has("visibility"))
                                        dailyData.setWthrVisibility(String.valueOf(objDailyData.getDouble("visibility")));
                                    else
                                        dailyData.setWthrVisibility("0");
                                    dailyData.setCloudCover(String.valueOf(objDailyData.getDouble("cloudCover")));
                                    dailyData.setPressure(String.valueOf(objDailyData.getDouble("pressure")));
                                    dailyData.setOzone(String.valueOf(objDailyData.getDouble("ozone")));
                                    dailyDataList.add(dailyData);
                                }
                                currentData.setDailyDataList(dailyDataList);
                            } else {
                                Log.e("", "response from action 0 >> " + responseList.get(i).get("response"));
                            }
                        }
                        currentDataList.add(currentData);
                    } else {
                        currentData.setIconSummary(noInfo);
                        currentDataList.add(currentData);
                    }
                } else {
                    currentData.setIconSummary(noInfo);
                    currentDataList.add(currentData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                currentData.setIconSummary(noInfo);
                currentDataList.add(currentData);
            }
        }
        setAdapter();
    }


    /**
     * Converts Unix seconds to MM/dd/yyyy HH:mm:ss in the given zone; the 1000L factor makes the
     * product a long, whereas int arithmetic would overflow for present-day timestamps. Example: 0
     * in UTC gives 01/01/1970 00:00:00. Any exception yields an empty string.
     */
    private String getDateOfCurrentTimeZone(TimeZone tz, int time) {
        SimpleDateFormat destFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        destFormat.setTimeZone(tz);
        String s = "";
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time * 1000L);
            Date date = calendar.getTime();
            destFormat.format(date);
            s = destFormat.format(date);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Rebuilds currentDataList in dbList order: for each row, the first entry with equal lat and
     * lng is stamped with the row's city name, country, timezone, zip code and current flag, and
     * rows without an entry are dropped. It clears isRunning. The adapter is created once, and
     * later calls hand it the list and post notifyDataSetChanged to the main thread.
     */
    private void setAdapter() {

        Log.e("", "isRunning in setAdapter>> " + isRunning);
        isRunning = false;
        Log.e("", "get here in setAdapter currentDatalist(Size) >> " + currentDataList.size());
        ArrayList<WthrCurrentData> newTotalDataList = new ArrayList<WthrCurrentData>();
        if (dbList.size() != 0) {
            for (int i = 0; i < dbList.size(); i++) {
                // When the first current entry is not for dbList row 0, a fresh entry carrying
                // only row 0's city details, with no coordinates or summary, is put first.
                // Example: rows [Home, Paris] with entries only for Paris gives [Home blank,
                // Paris]. Only row 0 gets this treatment.
                if (i == 0 && currentDataList.size() != 0 && !(dbList.get(i).get("lat").equalsIgnoreCase(currentDataList.get(0).getLat()) && dbList.get(i).get("lng").equalsIgnoreCase(currentDataList.get(0).getLng()))) {
                    WthrCurrentData currentData = new WthrCurrentData();

                    // current_location equal to 1, ignoring case, marks the entry as the device
                    // location.
                    if (dbList.get(i).get("current_location").equalsIgnoreCase("1")) {
                        currentData.setCurrent(true);
                    } else {
                        currentData.setCurrent(false);
                    }

                    currentData.setCityName(dbList.get(i).get("cityName"));

                    currentData.setCountry(dbList.get(i).get("country"));
                    currentData.setTimezone(dbList.get(i).get("timezone"));
                    currentData.setZipCode(dbList.get(i).get("zip_code"));

                    newTotalDataList.add(currentData);
                    Log.e("", "currentDataList >>> " + currentData.getCityName() + " >> " + currentData.getIconSummary());
                }
                if (currentDataList.size() != 0) {
                    for (int j = 0; j < currentDataList.size(); j++) {

                        if (dbList.get(i).get("lat").equalsIgnoreCase(currentDataList.get(j).getLat()) && dbList.get(i).get("lng").equalsIgnoreCase(currentDataList.get(j).getLng())) {


                            if (dbList.get(i).get("current_location").equalsIgnoreCase("1")) {
                                currentDataList.get(j).setCurrent(true);
                            } else {
                                currentDataList.get(j).setCurrent(false);
                            }
                            currentDataList.get(j).setCityName(dbList.get(i).get("cityName"));
                            currentDataList.get(j).setCountry(dbList.get(i).get("country"));
                            currentDataList.get(j).setTimezone(dbList.get(i).get("timezone"));
                            currentDataList.get(j).setZipCode(dbList.get(i).get("zip_code"));

                            newTotalDataList.add(currentDataList.get(j));
                            Log.e("", "currentDataList >>> " + currentDataList.get(j).getCityName() + " >> " + currentDataList.get(j).getIconSummary());
                            // Only the first matching entry per row is kept, so duplicates for the
                            // same coordinates are dropped.
                            break;
                        }
                    }
                }
            }
        }
        currentDataList.clear();
        currentDataList.addAll(newTotalDataList);
        // The adapter is built here, but attaching it and notifying it are posted to the
        // main-thread handler, since this method is also reached from onResponse.
        if (swipeadapter == null) {
            swipeadapter = new WthrListAdapter(this, currentDataList);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    swipelistview.setAdapter(swipeadapter);
                }
            });
        } else {
            swipeadapter.setrefresh(currentDataList);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    swipeadapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Deletes the DAO row at position and the currentDataList entry at the same index, so both
     * must be in the same order, which setAdapter arranges. It does nothing while isRunning is
     * set, that is while a current-weather request is out and setAdapter has not run since. All
     * three counters drop by one so later stage checks expect one reply fewer. The adapter is
     * notified directly, so this must run on the UI thread.
     */
    public void refreshAdapterAfterDelete(int position) {
        Log.e("", "isRunning in delete>> " + isRunning);
        if (!isRunning) {
            // The DAO list is read three times here; each read must return the same order for the
            // name, country and _id to describe one row.
            WthrDAO.removeCity(WthrDAO.getCityLatLng().get(position).get("cityName"), WthrDAO.getCityLatLng().get(position).get("country"), WthrDAO.getCityLatLng().get(position).get("_id"));

            cntDaily--;
            cntHour--;
            cntCurrent--;
            currentDataList.remove(position);
            dbList.clear();
            dbList.addAll(WthrDAO.getCityLatLng());

            if (WthrDAO.getCityLatLng().size() == 1) {
                swipe_help.setVisibility(View.GONE);
            } else {
                swipe_help.setVisibility(View.VISIBLE);
            }
            if (swipeadapter != null) {
                swipeadapter.setrefresh(currentDataList);
                swipeadapter.notifyDataSetChanged();
            } else {
                swipeadapter = new WthrListAdapter(this, currentDataList);
                runOnUiThread(new Runnable() {
                    public void run() {
                        swipelistview.setAdapter(swipeadapter);
                    }
                });

            }
            swipelistview.closeOpenedItems();
        }
    }

    /**
     * Reloads dbList and keeps, per row, the first entry whose lat or lng matches; one equal
     * coordinate is enough. It also raises cntCurrent by one.
     */
    public void refreshAdapter() {
        cntCurrent++;
        dbList.clear();
        dbList.addAll(WthrDAO.getCityLatLng());
        if (WthrDAO.getCityLatLng().size() == 1)
            swipe_help.setVisibility(View.GONE);
        else
            swipe_help.setVisibility(View.VISIBLE);
        ArrayList<WthrCurrentData> newTotalDataList = new ArrayList<WthrCurrentData>();
        for (int i = 0; i < dbList.size(); i++) {
            for (int j = 0; j < currentDataList.size(); j++) {

                if (dbList.get(i).get("lat").equalsIgnoreCase(currentDataList.get(j).getLat()) || dbList.get(i).get("lng").equalsIgnoreCase(currentDataList.get(j).getLng())) {
                    newTotalDataList.add(currentDataList.get(j));
                    break;
                }
            }
        }
        currentDataList.clear();
        currentDataList.addAll(newTotalDataList);
        newTotalDataList.clear();
        if (swipeadapter != null) {
            swipeadapter.setrefresh(currentDataList);
            swipeadapter.notifyDataSetChanged();
        } else {
            swipeadapter = new WthrListAdapter(this, currentDataList);
            runOnUiThread(new Runnable() {
                public void run() {
                    swipelistview.setAdapter(swipeadapter);
                }
            });

        }
    }

    /**
     * Maps the four known ad error codes to text for the log; any other code gives an empty
     * string.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }

    /**
     * Sets up a banner with the unit ID from resources, adds it to adLayout and starts loading;
     * the listener only logs events. The request marks the emulator as a test device.
     */
    private void showAdv() {

        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.d("", "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int error) {
                String message = "onAdFailedToLoad: " + getErrorReason(error);
                Log.d("", message);
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("", "onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                Log.d("", "onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                Log.d("", "onAdLoaded");
            }
        });

        adLayout.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                .build();

        mAdView.loadAd(adRequest);
    }

    /**
     * Forwards resume to the ad, then checks whether the DAO gained rows while another screen was
     * open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        } else {
            adLayout.setVisibility(View.GONE);
        }

        // When the DAO holds more rows than dbList, the last DAO row is treated as the new city:
        // kept replies are those for rows still present, hourly and daily replies are discarded, a
        // fetching placeholder is added for the last row, and its current weather, plus UV and air
        // quality for US rows, is requested. Only the last row is fetched.
        if (dbList.size() < WthrDAO.getCityLatLng().size()) {
            // cntCurrent is not reset but raised by one below, so the current stage waits for the
            // kept replies plus the new one. Example: two cities loaded, cntCurrent 2 and two
            // replies kept; adding one makes cntCurrent 3, and the new reply brings the size to 3,
            // which re-parses all three and re-requests hourly and daily for each from zero
            // counts.
            cntDaily = 0;
            cntHour = 0;

            dbList.clear();
            dbList.addAll(WthrDAO.getCityLatLng());
            if (WthrDAO.getCityLatLng().size() == 1) {
                swipe_help.setVisibility(View.GONE);
            } else {
                swipe_help.setVisibility(View.VISIBLE);
            }
            ArrayList<HashMap<String, String>> newList = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < dbList.size(); i++) {
                for (int j = 0; j < responseList.size(); j++) {
                    if (dbList.get(i).get("lat").equalsIgnoreCase(responseList.get(j).get("lat")) && dbList.get(i).get("lng").equalsIgnoreCase(responseList.get(j).get("lng"))) {
                        newList.add(responseList.get(j));
                        break;
                    }
                }
            }
            responseList.clear();
            responseListDaily.clear();
            responseListHour.clear();
            responseList.addAll(newList);
            WthrCurrentData currentData = new WthrCurrentData();
            currentData.setIconSummary(fetching);
            int size = WthrDAO.getCityLatLng().size();
            currentData.setLat(dbList.get(WthrDAO.getCityLatLng().size() - 1).get("lat"));
            currentData.setLng(dbList.get(WthrDAO.getCityLatLng().size() - 1).get("lng"));
            currentDataList.add(currentData);
            setAdapter();
            cntCurrent++;
            isRunning = true;
            if (dbList.get(size - 1).get("country").equalsIgnoreCase("United States") || dbList.get(size - 1).get("country").equalsIgnoreCase("US")) {

                sendRequestAQI(dbList.get(size - 1).get("zip_code"));
                sendRequestUVIndex(dbList.get(size - 1).get("zip_code"));
            }
            sendRequestOpenWeather(WthrDAO.getCityLatLng().get(WthrDAO.getCityLatLng().size() - 1));
        }
        // Runs on every resume, whether or not rows were added, so the list always redraws with
        // the current data.
        if (swipeadapter != null) {
            swipeadapter.setrefresh(currentDataList);
            swipeadapter.notifyDataSetChanged();
        } else {
            swipeadapter = new WthrListAdapter(this, currentDataList);
            runOnUiThread(new Runnable() {
                public void run() {
                    swipelistview.setAdapter(swipeadapter);
                }
            });

        }
    }

    /**
     * Attaches the crash handler on a background thread using the application context, so it is
     * tied to the application rather than to this activity.
     */
    public void setCrashLogHandler() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                CrashReportHandler.attach(getApplicationContext());
            }
        }).start();
    }

    @Override
    public void onPause() {
        // The ad is paused before the activity's own pause handling.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The ad view is destroyed before the activity finishes its own teardown.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }


}
