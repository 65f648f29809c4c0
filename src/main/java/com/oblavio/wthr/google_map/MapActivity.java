/*
 * Shows one city from a list on a map with a weather tile layer, a pin with an info window and a
 * background gradient for the city's local hour, and lets the user page through the cities and
 * move to neighbouring screens. onCreate copies the city, UV and AQI lists from the intent into
 * static fields, starts a background request for the tile base URL and builds the views.
 * updatePage asks the map fragment for the map, and onMapReady then centres it, places the marker
 * and installs an overlay whose tile URLs join map_url with the selected layer name. onResponse
 * stores the base URL and, on the main thread, swaps in a fresh overlay. Layer, map-type and
 * paging clicks change the shared fields and rerun updatePage, which rebuilds the map contents.
 */
package com.oblavio.wthr.google_map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.oblavio.wthr.R;
import com.oblavio.wthr.dao.WthrDAO;
import com.oblavio.wthr.http.HttpCallback;
import com.oblavio.wthr.http.HttpRequest;
import com.oblavio.wthr.model.WthrCurrentData;
import com.oblavio.wthr.model.WthrHourlyData;
import com.oblavio.wthr.util.AppUtil;
import com.oblavio.wthr.util.BackgroundColor;
import com.oblavio.wthr.util.NetworkUtil;
import com.oblavio.wthr.viewpager.DetailViewPagerActivity;
import com.oblavio.wthr.viewpager.InfoViewPagerActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MapActivity extends Activity implements OnMapReadyCallback,View.OnClickListener,HttpCallback {

    /**
     * Index into totalDataList of the city on screen. It is static, so a later instance keeps it
     * when its intent has no extras. Paging moves it by exactly one, and updatePage hides the
     * arrow that would step past either end.
     */
    private static int currentItem = 0;
    /**
     * Static so they outlive this instance. They are replaced when the intent carries extras, and
     * handed on unchanged in every intent that leaves this screen.
     */
    public static ArrayList<WthrCurrentData> totalDataList = new ArrayList<>();
    public static ArrayList<WthrHourlyData> totalDailyList = new ArrayList<>();

    /**
     * Each outer entry is a list of maps, of which only element 0 is read here, through the keys
     * "zip_code" and "UV_INDEX", to find the UV value for the city's zip code.
     */
    private static ArrayList<ArrayList<HashMap<String, String>>> responseListUV = new ArrayList<>();
    /**
     * Not read in this class, only forwarded in the outgoing intents with the other lists.
     */
    private static ArrayList<ArrayList<HashMap<String, String>>> responseListAQI = new ArrayList<>();
    private GoogleMap googleMap;
    private MapFragment mapFragment;
    private BackgroundColor background;
    private FrameLayout adLayout;

    private SimpleDateFormat baseDateFormat;
    private ImageView img_current, img_legend, img_map_back;
    private RelativeLayout rl_next, rl_previous, rl_layers, rl_bottom, rl_bottom_expand1, rl_bottom_expand2, rl_bottom_expand3, rl_map_up, rl_map_down, rl_map_setting;
    /**
     * The weather overlay currently on the map. Before a new one is added, the old one is removed,
     * or the whole map is cleared in onMapReady.
     */
    private TileOverlay tileOverlay1 = null;
    private Marker marker;
    private TextView txt_cityName, txt_country, txt_close1, txt_close2, txt_close3, txt_standard, txt_satellite, txt_hybrid;
    private LinearLayout ll_map_clouds1, ll_map_precipitation1, ll_map_sea_pressure1, ll_map_wind1, ll_map_temperature1, ll_map_QPF, ll_map_clouds2, ll_map_wind2, ll_map_temperature2;
    private ToggleButton tgb_legend;
    private Animation anim_fade_out, anim_fade_in;
    private Timer timer2;
    private TimerTask timerTask2;

    /**
     * Colours picked by BackgroundColor for the city's local hour; setBackGroudTimeZone rebuilds
     * them on every updatePage.
     */
    private int[] gradientColorsbackground = null;
    /**
     * Prefix for every tile URL, e.g. prefix + "wind/6/33/21.png". Because the layer name is
     * appended directly, the value from the server has to end with its own separator.
     */
    private String map_url;
    private TileProvider tileProvider1;
    /**
     * Layer path segment used by both tile providers. Only "precipitation", "wind", "temp",
     * "clouds" and "pressure_cntr" produce a URL; any other value leaves the URL string empty.
     */
    private String selected = "precipitation";
    private String selected_us = "clouds";
    /**
     * Created in onCreate, so it is bound to the main thread. onResponse posts through it to touch
     * the map from there.
     */
    private Handler handler;
    /**
     * Reapplied in every onMapReady, so a map type picked by the user survives paging and layer
     * changes, which rebuild the map.
     */
    private String selected_map_type = "normal";
    private int count=0;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before KitKat the title bar is removed and the window goes fullscreen.
        // requestWindowFeature has to run before setContentView, which is why this comes first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.layout_map_fragment);
        // When extras are present, all four values are taken from them. When they are absent, the
        // static fields keep whatever the previous MapActivity left, so the list is expected to be
        // non-empty either way.
        if(this.getIntent().getExtras() != null){
            currentItem = this.getIntent().getExtras().getInt("item",0);
            totalDataList = (ArrayList)this.getIntent().getExtras().getSerializable("list");
            responseListUV = (ArrayList)this.getIntent().getExtras().getSerializable("uvlist");
            responseListAQI = (ArrayList)this.getIntent().getExtras().getSerializable("aqilist");
        }

        handler = new Handler();
        // Tile URLs read map_url each time a tile is fetched. Until the base URL arrives there is
        // no tile to fetch.
        map_url = "";
        // The request runs on its own thread and its reply can arrive before or after the map is
        // ready. onResponse and onMapReady each cover the other's order.
        sendRequestForMapURl();
        init();

    }

    /**
     * Starts the fetch only when the device is online. Offline, map_url stays empty and every tile
     * request returns no URL.
     */
    private void sendRequestForMapURl() {

        if(NetworkUtil.isOnline(MapActivity.this)){
            // Action code 1 tags this request; onResponse acts only on replies carrying that code.
            HttpRequest ht = new HttpRequest(getString(R.string.map_base_url),null,1,"","",MapActivity.this);
            Thread tr  = new Thread(ht);
            tr.start();
        }
    }

    /**
     * Must run after setContentView. It binds every view and listener and builds the ad first,
     * then finishes with updatePage, which reads the views bound here.
     */
    private void init() {

        adLayout = (FrameLayout) findViewById(R.id.adLayout);
        adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mAdView = new AdView(this);
        showAdv();

        txt_cityName = (TextView) findViewById(R.id.txt_map_cityName);
        txt_country = (TextView) findViewById(R.id.txt_map_country);
        txt_close1 = (TextView) findViewById(R.id.txt_close1);
        txt_close2 = (TextView) findViewById(R.id.txt_close2);
        txt_close3 = (TextView) findViewById(R.id.txt_close3);
        txt_standard = (TextView) findViewById(R.id.txt_stanadard);
        txt_hybrid = (TextView) findViewById(R.id.txt_hybrid);
        txt_satellite = (TextView) findViewById(R.id.txt_satellite);
        img_current = (ImageView) findViewById(R.id.img_map_current);
        img_map_back = (ImageView) findViewById(R.id.img_map_back);
        img_legend = (ImageView) findViewById(R.id.img_legend);
        rl_next = (RelativeLayout) findViewById(R.id.rl_map_next);
        rl_previous = (RelativeLayout) findViewById(R.id.rl_map_previous);
        rl_layers = (RelativeLayout) findViewById(R.id.rl_map_layers);
        rl_bottom_expand1 = (RelativeLayout) findViewById(R.id.ll_bottom_expand1);
        rl_bottom = (RelativeLayout) findViewById(R.id.ll_bottom);
        rl_bottom_expand2 = (RelativeLayout) findViewById(R.id.ll_bottom_expand2);
        rl_bottom_expand3 = (RelativeLayout) findViewById(R.id.ll_bottom_expand3);
        rl_map_down = (RelativeLayout) findViewById(R.id.rl_map_down);
        rl_map_up = (RelativeLayout) findViewById(R.id.rl_map_up);
        rl_map_setting = (RelativeLayout) findViewById(R.id.rl_map_setting);
        ll_map_clouds1 = (LinearLayout) findViewById(R.id.ll_map_clouds1);
        ll_map_precipitation1 = (LinearLayout) findViewById(R.id.ll_map_precipitation1);
        ll_map_sea_pressure1 = (LinearLayout) findViewById(R.id.ll_map_sea_pressure1);
        ll_map_wind1 = (LinearLayout) findViewById(R.id.ll_map_wind1);
        ll_map_temperature1 = (LinearLayout) findViewById(R.id.ll_map_temperature1);
        ll_map_QPF = (LinearLayout) findViewById(R.id.ll_map_QPF);
        ll_map_clouds2 = (LinearLayout) findViewById(R.id.ll_map_clouds2);
        ll_map_wind2 = (LinearLayout) findViewById(R.id.ll_map_wind2);
        ll_map_temperature2 = (LinearLayout) findViewById(R.id.ll_map_temperature2);
        tgb_legend = (ToggleButton) findViewById(R.id.tgb_legend);
        anim_fade_in = AnimationUtils.loadAnimation(this, R.anim.fade_in_slow);
        anim_fade_out = AnimationUtils.loadAnimation(this, R.anim.fade_out_slow);



        // The map is not available synchronously; updatePage requests it with getMapAsync and the
        // work continues in onMapReady.
        mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        background = new BackgroundColor();




        rl_next.setOnClickListener(this);
        rl_previous.setOnClickListener(this);
        rl_layers.setOnClickListener(this);
        txt_close1.setOnClickListener(this);
        rl_map_up.setOnClickListener(this);
        rl_map_down.setOnClickListener(this);
        rl_map_setting.setOnClickListener(this);

        ll_map_wind1.setOnClickListener(this);
        ll_map_clouds1.setOnClickListener(this);
        ll_map_precipitation1.setOnClickListener(this);
        ll_map_sea_pressure1.setOnClickListener(this);
        ll_map_temperature1.setOnClickListener(this);
        ll_map_QPF.setOnClickListener(this);
        ll_map_wind2.setOnClickListener(this);
        ll_map_temperature2.setOnClickListener(this);
        ll_map_clouds2.setOnClickListener(this);
        txt_close2.setOnClickListener(this);
        txt_close3.setOnClickListener(this);
        txt_satellite.setOnClickListener(this);
        txt_standard.setOnClickListener(this);
        txt_hybrid.setOnClickListener(this);

        // The legend state is stored in the first row of the util table. "On", in any case, shows
        // the legend, and any other value hides it; the toggle is set to match.
        if(WthrDAO.getUtil().get(0).get("legend").equalsIgnoreCase("On")){
            tgb_legend.setChecked(true);
            img_legend.setVisibility(View.VISIBLE);
        }else{
            tgb_legend.setChecked(false);
            img_legend.setVisibility(View.GONE);
        }

        // Each change writes "On" or "Off" back to the same row by its "_id", so the next init
        // restores the choice.
        tgb_legend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    WthrDAO.updateLegend(WthrDAO.getUtil().get(0).get("_id"), "On");
                    img_legend.setVisibility(View.VISIBLE);
                }else{
                    WthrDAO.updateLegend(WthrDAO.getUtil().get(0).get("_id"), "Off");
                    img_legend.setVisibility(View.GONE);
                }
            }
        });
        updatePage();

    }

    /**
     * Called on start, on paging and on layer changes. Each call triggers onMapReady, which
     * redraws the marker and overlay, and also refreshes the arrows, the title and the time-of-day
     * background from currentItem.
     */
    private void updatePage() {


        mapFragment.getMapAsync(this);

        // The current-location icon appears only for the entry flagged as current.
        if(totalDataList.get(currentItem).isCurrent()){
            img_current.setVisibility(View.VISIBLE);
        }else{
            img_current.setVisibility(View.GONE);
        }

        // Hiding "next" at the last index and "previous" at index 0 keeps currentItem in range.
        // With three cities, index 2 hides next and index 0 hides previous; with one city, both
        // are hidden.
        if(currentItem == (totalDataList.size()-1)){
            rl_next.setVisibility(View.GONE);
        }else{
            rl_next.setVisibility(View.VISIBLE);
        }

        if(currentItem == 0){
            rl_previous.setVisibility(View.GONE);
        }else {
            rl_previous.setVisibility(View.VISIBLE);
        }

        txt_cityName.setText(totalDataList.get(currentItem).getCityName()+", ");
        txt_country.setText(totalDataList.get(currentItem).getCountry());

        // The city's time zone ID selects the zone. TimeZone.getTimeZone falls back to GMT for an
        // ID it does not recognise.
        TimeZone tz = TimeZone.getTimeZone(totalDataList.get(currentItem).getTimezone());
        // The only space in this pattern sits before HH. A formatted value ending in 17:05:09
        // therefore splits on the space into 17:05:09, and that splits on the colon into 17, which
        // is the hour passed on.
        baseDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        baseDateFormat.setTimeZone(tz);

        // hour of day in the city's time zone
        setBackGroudTimeZone(Integer.valueOf(baseDateFormat.format(new Date().getTime()).split(" ")[1].split(":")[0]));

    }

    /**
     * Runs after every getMapAsync call from updatePage, not only the first. Each run rebuilds
     * everything the map shows for the current city: camera, map type, info window, marker and
     * overlay.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        // Clearing removes the previous city's marker and every overlay, including one whose
        // reference was dropped by paging.
        if(googleMap != null){
            googleMap.clear();
        }
        googleMap =  map;
        // Latitude and longitude are stored as strings. A value that is not a number makes
        // parseDouble throw here.
        LatLng current = new LatLng(Double.parseDouble(totalDataList.get(currentItem).getLat()),
                Double.parseDouble(totalDataList.get(currentItem).getLng()));



        googleMap.setMyLocationEnabled(true);
        // Zoom level 6 frames the region around the city rather than its streets.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 6));

        // Any stored value other than these three leaves the map's current type in place.
        if(selected_map_type.equalsIgnoreCase("normal")){
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }else if(selected_map_type.equalsIgnoreCase("satellite")){
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }else if(selected_map_type.equalsIgnoreCase("hybrid")){
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }


        // Because getInfoWindow returns a view, it replaces the whole default window frame, and
        // getInfoContents is not consulted.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View v = getLayoutInflater().inflate(R.layout.layout_info_window_map,null);
                TextView txtCity = (TextView)v.findViewById(R.id.txt_info_city);
                TextView txtTemp = (TextView)v.findViewById(R.id.txt_info_temp);
                TextView txtHumidity = (TextView)v.findViewById(R.id.txt_info_humidity);
                TextView txtUV = (TextView)v.findViewById(R.id.txt_info_uv);
                TextView txtWind = (TextView)v.findViewById(R.id.txt_info_wind);

                LinearLayout llUv = (LinearLayout)v.findViewById(R.id.ll_info_uv);

                // Every field comes from totalDataList at currentItem at the moment the window is
                // drawn, not from the marker passed in.
                txtCity.setText(totalDataList.get(currentItem).getCityName());

                // "Feh", in any case, adds an F suffix, and any other unit adds C. This code only
                // formats the stored temperature and does not convert it.
                if(WthrDAO.getUtil().get(0).get("unit").equalsIgnoreCase("Feh")) {
                    txtTemp.setText(AppUtil.getTemperatureFormatted(totalDataList.get(currentItem).getTemperature()) +"F");
                }else {
                    txtTemp.setText(AppUtil.getTemperatureFormatted(totalDataList.get(currentItem).getTemperature()) +"C");
                }

                txtHumidity.setText(totalDataList.get(currentItem).getHumidity()+"%");
                txtWind.setText(AppUtil.getFormattedWindSpeedValue(totalDataList.get(currentItem).getWindSpeed()));

                // The UV row is shown only when the country is "United States" or "US", ignoring
                // case. Its text is still filled below in either case.
                if (totalDataList.get(currentItem).getCountry().equalsIgnoreCase("United States") || totalDataList.get(currentItem).getCountry().equalsIgnoreCase("US")){

                    llUv.setVisibility(View.VISIBLE);
                }else {
                    llUv.setVisibility(View.GONE);
                }


                // Linear scan for the first UV entry whose zip code matches the city's, ignoring
                // case. For example, if the third entry matches, its UV_INDEX is shown and the
                // loop stops. With no match, or an empty list, the text is "NA".
                boolean found = false;
                for (int i = 0; i < responseListUV.size(); i++) {
                    if (totalDataList.get(currentItem).getZipCode().equalsIgnoreCase(responseListUV.get(i).get(0).get("zip_code"))) {
                        Log.e("", " get here in UV display ");
                        found = true;
                        txtUV.setText(responseListUV.get(i).get(0).get("UV_INDEX"));
                        break;
                    } else {
                        found = false;
                    }
                }
                if (!found) {
                    txtUV.setText("NA");
                }

                return v;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        // Drops the previous pin, if any, before adding the new one, so one pin marks the current
        // city.
        if(marker != null){
            marker.remove();
        }
        marker = googleMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin))
                .position(current));

        // Opening the window right away makes getInfoWindow run without a tap, so the weather
        // summary shows as soon as the page appears.
        marker.showInfoWindow();



            // The old provider and overlay are discarded. The tile cache is cleared before
            // removal, so tiles for the old layer are not reused.
            if(tileProvider1 != null){
                tileProvider1 = null;
            }
            if(tileOverlay1 != null) {
                tileOverlay1.clearTileCache();
                tileOverlay1.remove();
                tileOverlay1 = null;
            }

        // The block above always leaves tileOverlay1 null, so a new provider and overlay are
        // created on every onMapReady.
        if(tileOverlay1 == null){
            // The provider declares 256 by 256 pixel tiles, the size of the standard web map tile
            // grid that the z/x/y path addresses.
            tileProvider1 = new UrlTileProvider(256, 256) {

                @Override
                public URL getTileUrl(int x, int y, int zoom) {
                    // no base URL yet: no tile
                    if (map_url.length() == 0) {
                        return null;
                    }
                    // The URL is the base followed by the layer and zoom/x/y.png. With "temp",
                    // zoom 6, x 33 and y 21, it becomes map_url + "temp/6/33/21.png".
                    String s = "";
                    if(selected.equalsIgnoreCase("precipitation")){
                        s = String.format(map_url+"precipitation/%d/%d/%d.png", zoom, x, y);
                    }else if(selected.equalsIgnoreCase("wind")){
                        s = String.format(map_url+"wind/%d/%d/%d.png", zoom, x, y);
                    }else if(selected.equalsIgnoreCase("temp")){
                        s = String.format(map_url+"temp/%d/%d/%d.png", zoom, x, y);
                    }else if(selected.equalsIgnoreCase("clouds")){
                        s = String.format(map_url+"clouds/%d/%d/%d.png", zoom, x, y);
                    }else if(selected.equalsIgnoreCase("pressure_cntr")){
                        s = String.format(map_url+"pressure_cntr/%d/%d/%d.png", zoom, x, y);
                    }
                    Log.e("","s >> "+ s);

                    // getTileUrl cannot declare checked exceptions, so a malformed URL is rethrown
                    // as an unchecked AssertionError. An unmatched layer name leaves s empty, and
                    // new URL("") throws here.
                    try {
                        return new URL(s);
                    } catch (MalformedURLException e) {
                        throw new AssertionError(e);
                    }
                }
            };
            tileOverlay1 = googleMap.addTileOverlay(new TileOverlayOptions()
                    .tileProvider(tileProvider1));
        }
        }

    private boolean checkTileExists(int x, int y, int zoom) {
        int minimumZoom = 12;
        int maximumZoom = 16;
        if (zoom < minimumZoom || zoom > maximumZoom) {
            return false;
        }

        return true;
    }
    /**
     * Takes an hour from 0 to 23 as computed in updatePage and paints the matching colours as a
     * top-to-bottom gradient behind the screen.
     */
    private void setBackGroudTimeZone(int hour) {

        gradientColorsbackground = background.getGradientColorhours(hour);
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColorsbackground);
        img_map_back.setBackgroundDrawable(gradient);
    }


    /**
     * Back returns to the detail screen with the same index and lists, rather than whatever is
     * below in the stack, and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(MapActivity.this, DetailViewPagerActivity.class).putExtra("item",currentItem).putExtra("list",totalDataList)
                .putExtra("uvlist",responseListUV).putExtra("aqilist",responseListAQI));
        overridePendingTransition(R.anim.slide_down_out, R.anim.slide_down_in);
        finish();
    }

    /**
     * Every clickable view bound in init is routed here by its ID. Clicks on an ID not listed do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Paging only drops the references to the overlay and provider. The overlay itself
            // disappears when onMapReady clears the map, and updatePage then shows the
            // neighbouring city.
            case R.id.rl_map_previous:
                tileOverlay1 = null;
                tileProvider1 = null;
                currentItem = currentItem-1;
                updatePage();
                break;
            case R.id.rl_map_next:
                tileOverlay1 = null;
                tileProvider1 = null;

                currentItem = currentItem+1;
                updatePage();
                break;
            // All three panel animations share anim_fade_out, and each click replaces its
            // listener. The listener set last therefore decides what happens when the fade ends;
            // here it swaps the layer panel back to the bottom bar.
            case R.id.txt_close1:

                rl_bottom_expand1.startAnimation(anim_fade_out);
                anim_fade_out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_bottom_expand1.setVisibility(View.GONE);
                        rl_bottom.setVisibility(View.VISIBLE);
                        rl_bottom.startAnimation(anim_fade_in);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            // Full alpha marks the active layer, so tapping it again does nothing. Otherwise the
            // tapped layer goes to full alpha, the other four drop to half, and the panel closes.
            case R.id.ll_map_precipitation1:
                if(ll_map_precipitation1.getAlpha() != 1) {

                    ll_map_clouds1.setAlpha(0.5f);
                    ll_map_precipitation1.setAlpha(1.0f);
                    ll_map_temperature1.setAlpha(0.5f);
                    ll_map_sea_pressure1.setAlpha(0.5f);
                    ll_map_wind1.setAlpha(0.5f);

                    selected = "precipitation";
                    img_legend.setBackgroundResource(R.drawable.general_legend);
                    rl_bottom.setVisibility(View.VISIBLE);
                    rl_bottom_expand1.setVisibility(View.GONE);

                    // Removes the old overlay and clears its cache. updatePage then leads to
                    // onMapReady, which adds an overlay that builds its URLs from the new value of
                    // selected.
                    tileOverlay1.remove();
                    tileOverlay1.clearTileCache();
                    updatePage();
                }
                break;
            case R.id.ll_map_clouds1:
                if(ll_map_clouds1.getAlpha() != 1) {

                    ll_map_clouds1.setAlpha(1.0f);
                    ll_map_precipitation1.setAlpha(0.5f);
                    ll_map_temperature1.setAlpha(0.5f);
                    ll_map_sea_pressure1.setAlpha(0.5f);
                    ll_map_wind1.setAlpha(0.5f);

                    selected = "clouds";
                    img_legend.setBackgroundResource(R.drawable.cloud_legend);
                    rl_bottom.setVisibility(View.VISIBLE);
                    rl_bottom_expand1.setVisibility(View.GONE);

                    tileOverlay1.remove();
                    tileOverlay1.clearTileCache();
                    updatePage();
                }
                break;
            case R.id.ll_map_temperature1:
                if(ll_map_temperature1.getAlpha() != 1) {
                    ll_map_clouds1.setAlpha(0.5f);
                    ll_map_precipitation1.setAlpha(0.5f);
                    ll_map_temperature1.setAlpha(1.0f);
                    ll_map_sea_pressure1.setAlpha(0.5f);
                    ll_map_wind1.setAlpha(0.5f);

                    selected = "temp";
                    img_legend.setBackgroundResource(R.drawable.general_legend);
                    rl_bottom.setVisibility(View.VISIBLE);
                    rl_bottom_expand1.setVisibility(View.GONE);

                    tileOverlay1.remove();
                    tileOverlay1.clearTileCache();
                    updatePage();
                }
                break;
            case R.id.ll_map_wind1:
                if(ll_map_wind1.getAlpha() != 1) {
                    ll_map_clouds1.setAlpha(0.5f);
                    ll_map_precipitation1.setAlpha(0.5f);
                    ll_map_temperature1.setAlpha(0.5f);
                    ll_map_sea_pressure1.setAlpha(0.5f);
                    ll_map_wind1.setAlpha(1.0f);

                    selected = "wind";
                    img_legend.setBackgroundResource(R.drawable.general_legend);
                    rl_bottom.setVisibility(View.VISIBLE);
                    rl_bottom_expand1.setVisibility(View.GONE);

                    tileOverlay1.remove();
                    tileOverlay1.clearTileCache();
                    updatePage();
                }
                break;
            case R.id.ll_map_sea_pressure1:
                if(ll_map_sea_pressure1.getAlpha() != 1) {
                    ll_map_clouds1.setAlpha(0.5f);
                    ll_map_precipitation1.setAlpha(0.5f);
                    ll_map_temperature1.setAlpha(0.5f);
                    ll_map_sea_pressure1.setAlpha(1.0f);
                    ll_map_wind1.setAlpha(0.5f);

                    // Pressure contours have no legend image; resource 0 clears the legend's
                    // background.
                    img_legend.setBackgroundResource(0);
                    selected = "pressure_cntr";
                    rl_bottom.setVisibility(View.VISIBLE);
                    rl_bottom_expand1.setVisibility(View.GONE);

                    tileOverlay1.remove();
                    tileOverlay1.clearTileCache();
                    updatePage();
                }
                break;

            // Fades out the settings panel, then restores the bottom bar through the shared
            // fade-out listener.
            case R.id.txt_close3:
                rl_bottom_expand3.startAnimation(anim_fade_out);
                anim_fade_out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_bottom_expand3.setVisibility(View.GONE);
                        rl_bottom.setVisibility(View.VISIBLE);
                        rl_bottom.startAnimation(anim_fade_in);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            // The chosen map-type label becomes black on white and the other two white on
            // transparent. The map type changes at once and is stored so onMapReady reapplies it.
            case R.id.txt_stanadard:
                txt_standard.setTextColor(Color.parseColor("#000000"));
                txt_standard.setBackgroundColor(Color.parseColor("#ffffff"));
                txt_satellite.setTextColor(Color.parseColor("#ffffff"));
                txt_satellite.setBackgroundColor(Color.parseColor("#00000000"));
                txt_hybrid.setTextColor(Color.parseColor("#ffffff"));
                txt_hybrid.setBackgroundColor(Color.parseColor("#00000000"));
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                selected_map_type = "normal";
                break;
            case R.id.txt_satellite:
                txt_satellite.setTextColor(Color.parseColor("#000000"));
                txt_satellite.setBackgroundColor(Color.parseColor("#ffffff"));
                txt_standard.setTextColor(Color.parseColor("#ffffff"));
                txt_standard.setBackgroundColor(Color.parseColor("#00000000"));
                txt_hybrid.setTextColor(Color.parseColor("#ffffff"));
                txt_hybrid.setBackgroundColor(Color.parseColor("#00000000"));
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                selected_map_type = "satellite";
                break;
            case R.id.txt_hybrid:
                txt_hybrid.setTextColor(Color.parseColor("#000000"));
                txt_hybrid.setBackgroundColor(Color.parseColor("#ffffff"));
                txt_satellite.setTextColor(Color.parseColor("#ffffff"));
                txt_satellite.setBackgroundColor(Color.parseColor("#00000000"));
                txt_standard.setTextColor(Color.parseColor("#ffffff"));
                txt_standard.setBackgroundColor(Color.parseColor("#00000000"));
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                selected_map_type = "hybrid";
                break;
            // Closes the second layer panel at once, without an animation.
            case R.id.txt_close2:

                rl_bottom.setVisibility(View.VISIBLE);
                rl_bottom_expand2.setVisibility(View.GONE);
                break;
            // The second layer group works like the first: four options, active one at full alpha,
            // selection stored in selected_us, overlay removed and the map rebuilt through
            // updatePage.
            case R.id.ll_map_QPF:
                if(ll_map_QPF.getAlpha() != 1) {
                    ll_map_clouds2.setAlpha(0.5f);
                    ll_map_temperature2.setAlpha(0.5f);
                    ll_map_wind2.setAlpha(0.5f);
                    ll_map_QPF.setAlpha(1.0f);

                    selected_us = "qpf";
                    tileOverlay1.remove();
                    tileOverlay1.clearTileCache();
                    rl_bottom.setVisibility(View.VISIBLE);
                    rl_bottom_expand2.setVisibility(View.GONE);
                    updatePage();
                }
                break;
            case R.id.ll_map_clouds2:
                if(ll_map_clouds2.getAlpha() != 1) {
                    ll_map_clouds2.setAlpha(1.0f);
                    ll_map_temperature2.setAlpha(0.5f);
                    ll_map_wind2.setAlpha(0.5f);
                    ll_map_QPF.setAlpha(0.5f);

                    selected_us = "clouds";
                    tileOverlay1.remove();
                    tileOverlay1.clearTileCache();
                    rl_bottom.setVisibility(View.VISIBLE);
                    rl_bottom_expand2.setVisibility(View.GONE);
                    updatePage();
                }
                break;
            case R.id.ll_map_temperature2:
                if(ll_map_temperature2.getAlpha() != 1) {
                    ll_map_clouds2.setAlpha(0.5f);
                    ll_map_temperature2.setAlpha(1.0f);
                    ll_map_wind2.setAlpha(0.5f);
                    ll_map_QPF.setAlpha(0.5f);

                    selected_us = "temp";
                    tileOverlay1.remove();
                    tileOverlay1.clearTileCache();
                    rl_bottom.setVisibility(View.VISIBLE);
                    rl_bottom_expand2.setVisibility(View.GONE);
                    updatePage();
                }
                break;
            case R.id.ll_map_wind2:
                if(ll_map_wind2.getAlpha() != 1) {
                    ll_map_clouds2.setAlpha(0.5f);
                    ll_map_temperature2.setAlpha(0.5f);
                    ll_map_wind2.setAlpha(1.0f);
                    ll_map_QPF.setAlpha(0.5f);

                    selected_us = "wind";
                    tileOverlay1.remove();
                    tileOverlay1.clearTileCache();
                    rl_bottom.setVisibility(View.VISIBLE);
                    rl_bottom_expand2.setVisibility(View.GONE);
                    updatePage();
                }
                break;
            // After the bottom bar fades out, the settings panel fades in. INVISIBLE keeps the
            // bar's space in the layout, unlike GONE.
            case R.id.rl_map_setting:
                rl_bottom.startAnimation(anim_fade_out);
                anim_fade_out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_bottom.setVisibility(View.INVISIBLE);
                        rl_bottom_expand3.setVisibility(View.VISIBLE);
                        rl_bottom_expand3.startAnimation(anim_fade_in);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            // Same swap as the settings button, but it opens the first layer panel.
            case R.id.rl_map_layers:
                rl_bottom.startAnimation(anim_fade_out);
                anim_fade_out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_bottom.setVisibility(View.INVISIBLE);
                        rl_bottom_expand1.setVisibility(View.VISIBLE);
                        rl_bottom_expand1.startAnimation(anim_fade_in);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            // Up leads to the detail screen and down to the info screen. Each passes the index and
            // all three lists and finishes this activity, so the next screen carries the state
            // forward.
            case R.id.rl_map_up:

                startActivity(new Intent(MapActivity.this, DetailViewPagerActivity.class).putExtra("item", currentItem).putExtra("list", totalDataList)
                .putExtra("uvlist",responseListUV).putExtra("aqilist",responseListAQI));
                overridePendingTransition(R.anim.slide_down_out, R.anim.slide_down_in);
                finish();
                break;
            case R.id.rl_map_down:
                startActivity(new Intent(MapActivity.this,InfoViewPagerActivity.class).putExtra("item",currentItem).putExtra("list",totalDataList)
                        .putExtra("uvlist",responseListUV).putExtra("aqilist",responseListAQI));
                overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
                finish();
                break;

        }
    }

    /**
     * Only replies tagged with action 1 and not flagged as exceptions are handled; all others are
     * ignored. A reply that is not JSON, or lacks "owm_base_url", throws a JSONException, which is
     * logged, and map_url stays empty.
     */
    @Override
    public void onResponse(String result, int action, boolean isException, String lat, String lng) {
        try{
            if(action == 1 && !isException){
                JSONObject jObject = new JSONObject(result);
                // Assigned before the post, so the runnable below and every later tile request
                // read the new base.
                map_url= jObject.getString("owm_base_url");

                // The map may only be changed on the main thread, so the overlay swap is posted
                // through the handler created in onCreate.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // the map may not be ready yet; onMapReady adds the overlay then
                        if (googleMap == null) {
                            return;
                        }
                        // This builds the same provider as onMapReady, in place of the overlay
                        // already present.
                        if (tileOverlay1 != null) {
                            tileOverlay1.remove();
                        }
                        // Builds its tile URLs exactly as the provider in onMapReady does, so the
                        // visible layer stays the same once the base arrives.
                        tileProvider1 = new UrlTileProvider(256, 256) {

                            @Override
                            public URL getTileUrl(int x, int y, int zoom) {
                                String s = "";
                                if(selected.equalsIgnoreCase("precipitation")){
                                    s = String.format(map_url+"precipitation/%d/%d/%d.png", zoom, x, y);
                                }else if(selected.equalsIgnoreCase("wind")){
                                    s = String.format(map_url+"wind/%d/%d/%d.png", zoom, x, y);
                                }else if(selected.equalsIgnoreCase("temp")){
                                    s = String.format(map_url+"temp/%d/%d/%d.png", zoom, x, y);
                                }else if(selected.equalsIgnoreCase("clouds")){
                                    s = String.format(map_url+"clouds/%d/%d/%d.png", zoom, x, y);
                                }else if(selected.equalsIgnoreCase("pressure_cntr")){
                                    s = String.format(map_url+"pressure_cntr/%d/%d/%d.png", zoom, x, y);
                                }
                                Log.e("","s >> "+ s);

                                try {
                                    return new URL(s);
                                } catch (MalformedURLException e) {
                                    throw new AssertionError(e);
                                }
                            }
                        };
                        // The new overlay makes the map request tiles again, now with a non-empty
                        // base URL.
                        tileOverlay1 = googleMap.addTileOverlay(new TileOverlayOptions()
                                .tileProvider(tileProvider1));
                    }
                });


            }

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Releases the banner's resources before the activity goes away.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        } else {
            adLayout.setVisibility(View.GONE);
        }
        super.onDestroy();
    }
    /**
     * Pauses the banner before the activity pauses; onResume resumes it after the activity
     * resumes, the reverse order.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        } else {
            adLayout.setVisibility(View.GONE);
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Turns an ad load error code into text for the log. Any code not listed gives an empty
     * string.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch(errorCode) {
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
     * Configures the banner, registers a listener, attaches the banner to its layout and then
     * starts loading. The layout is shown only in onAdLoaded and hidden in onAdFailedToLoad, so a
     * failed load takes up no space.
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
                adLayout.setVisibility(View.GONE);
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
                adLayout.setVisibility(View.VISIBLE);

            }
        });
        adLayout.addView(mAdView);
        // The builder marks the emulator as a test device, so ads served there are test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                .build();
        mAdView.loadAd(adRequest);
    }
}
