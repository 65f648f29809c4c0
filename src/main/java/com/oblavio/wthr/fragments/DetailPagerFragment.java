/*
 * Shows the detail page for one saved location in a weather pager, with a city header, a
 * background gradient for the local hour, a sunrise/sunset arc, animated wind and pressure arrows
 * and a banner ad. onCreateView reads the location list and index from the fragment arguments and
 * hands off to initViewPager, which binds the views and loads the ad before calling updatePage.
 * updatePage builds baseDateFormat first, and the calculate methods it then calls read
 * totalDataList at currentItem and reuse that formatter. The up and down arrows pass the same
 * list, index, UV and AQI data to the graph and map screens and close the current activity. The ad
 * view follows the fragment's pause, resume and destroy callbacks.
 */
package com.oblavio.wthr.fragments;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.oblavio.wthr.R;
import com.oblavio.wthr.circuler_seekbar.CircularSeekBarSemi;
import com.oblavio.wthr.google_map.MapActivity;
import com.oblavio.wthr.model.WthrCurrentData;
import com.oblavio.wthr.settings.UpgradeActivity;
import com.oblavio.wthr.util.AppUtil;
import com.oblavio.wthr.util.BackgroundColor;
import com.oblavio.wthr.viewpager.GraphViewPagerActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class DetailPagerFragment extends Fragment {


    BackgroundColor background;
    private ImageView img_viewpager1;
    /**
     * Gradient colours for the location's current hour, replaced on each call to
     * setBackGroudTimeZone.
     */
    private int[] gradientColorsbackground = null;
    /**
     * Uses the pattern "MM/dd/yyyy HH:mm:ss" in the location's time zone. updatePage creates it
     * and calculateSunSetValues reuses it to parse the sunrise and sunset strings, so those
     * strings must follow the same pattern.
     */
    private SimpleDateFormat baseDateFormat;
    private TextView cityName, country, txtSunRise, txtSunset, txtTimeRemaining,txtWindDetail,txtPressureDetail;
    private ImageView img_down, img_up,img_back_list,img_current,imgWindArrow,imgPressureArrow;
    private CircularSeekBarSemi seekbar;
    /**
     * Argument key holding the index of the location this page shows.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    private int position = 0;
    /**
     * Index into totalDataList read by every render method, copied from position in onCreateView
     * and sent as the "item" extra to the graph and map screens.
     */
    public int currentItem = 0;
    private RelativeLayout rl_feedback, rl_time_remaining;
    public ArrayList<WthrCurrentData> totalDataList;
    /**
     * Stays "12" unless the system TIME_12_24 setting has a value. Only "24", in any case,
     * switches the sunrise and sunset text to 24-hour form.
     */
    private String currentDeviceFormat = "12";
    /**
     * Once set during daytime, holds the daylight length in seconds (sunset epoch minus sunrise
     * epoch) and serves as the seekbar maximum.
     */
    private int maxProgress = 100;
    private int currentProgress = 0;
    /**
     * Millibar range mapped onto the pressure arrow. Readings outside it still give angles past
     * the ends, for example 1300 gives (350*130)/250 = 182 degrees.
     */
    int minMb = 700;
    int maxMb = 1200;
    private  Timer timer2;
    private  TimerTask timerTask2;

    /**
     * The AQI and UV lists are not drawn here; they are only passed on as extras to the next
     * screen.
     */
    private  ArrayList<ArrayList<HashMap<String, String>>> responseListAQI;
    private  ArrayList<ArrayList<HashMap<String, String>>> responseListUV;
    private FrameLayout adLayout;
    AdView mAdView;

    public DetailPagerFragment() {
    }

    Handler handler = new Handler();
    private int count = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_pager3, container, false);
        // None of the arguments is null-checked, so the fragment must be created with an arguments
        // bundle holding the index, "list", "listAQI" and "listUV".
        position = getArguments().getInt(ARG_SECTION_NUMBER);
        totalDataList = (ArrayList<WthrCurrentData>) getArguments().getSerializable("list");
        responseListAQI = (ArrayList<ArrayList<HashMap<String, String>>>) getArguments().getSerializable("listAQI");
        responseListUV = (ArrayList<ArrayList<HashMap<String, String>>>) getArguments().getSerializable("listUV");

        currentItem = position;

        initViewPager(view);


        return view;
    }


    private void initViewPager(View view) {
        //Re-Set the current time 12 or 24
        if (android.provider.Settings.System.getString(getActivity().getContentResolver(), android.provider.Settings.System.TIME_12_24) != null) {
            currentDeviceFormat = android.provider.Settings.System.getString(getActivity().getContentResolver(), android.provider.Settings.System.TIME_12_24);
        }

        cityName = (TextView) view.findViewById(R.id.txt_pager2_cityName);
        country = (TextView) view.findViewById(R.id.txt_pager2_country);


        img_viewpager1 = (ImageView) view.findViewById(R.id.img_viewpager2);
        seekbar = (CircularSeekBarSemi) view.findViewById(R.id.circularSeekBarSemi);
        txtSunRise = (TextView) view.findViewById(R.id.txt_sunRise);
        txtSunset = (TextView) view.findViewById(R.id.txt_sunSet);
        txtTimeRemaining = (TextView) view.findViewById(R.id.txt_time_remain2);
        rl_time_remaining = (RelativeLayout) view.findViewById(R.id.rl_time_remaining);

        img_down = (ImageView) view.findViewById(R.id.img_down);
        img_up = (ImageView) view.findViewById(R.id.img_up);
        imgWindArrow  = (ImageView) view.findViewById(R.id.img_wind_rotate);
        txtWindDetail = (TextView) view.findViewById(R.id.txt_wind_detail);

        imgPressureArrow  = (ImageView) view.findViewById(R.id.img_pressure_arrow);
        txtPressureDetail = (TextView) view.findViewById(R.id.txt_pressure_detail);


        img_back_list = (ImageView) view.findViewById(R.id.img_back_list);
        rl_feedback = (RelativeLayout) view.findViewById(R.id.rl_feedback);
        img_current = (ImageView) view.findViewById(R.id.img_pager1_current);

        background = new BackgroundColor();

        adLayout = (FrameLayout) view.findViewById(R.id.adLayout);
        adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The ad view is created before showAdv, which configures it and adds it to adLayout, so
        // adLayout must already be looked up.
        mAdView = new AdView(getActivity());
        showAdv();

        // Runs last because it writes to every view bound above.
        updatePage();


    }

    /**
     * Renders the entry at currentItem, so that index must be within totalDataList. Calling it
     * again replaces the click listeners instead of adding more, because setOnClickListener keeps
     * only one listener.
     */
    public void updatePage() {

        if (totalDataList.get(currentItem).isCurrent()) {
            img_current.setVisibility(View.VISIBLE);
        } else {
            img_current.setVisibility(View.GONE);
        }
        // The trailing ", " lets the separate country view read as a continuation of the city
        // name.
        cityName.setText(totalDataList.get(currentItem).getCityName() + ", ");
        country.setText(totalDataList.get(currentItem).getCountry());

        //Set baseFormatter
        TimeZone tz = TimeZone.getTimeZone(totalDataList.get(currentItem).getTimezone());
        baseDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        baseDateFormat.setTimeZone(tz);

        //set weather background as per Timezone
        int intHour = Integer.valueOf(baseDateFormat.format(new Date().getTime()).split(" ")[1].split(":")[0]);
        // The hour comes from the time part of the formatted local time. For a time part of
        // 18:05:00, splitting at the space and then at the colon gives 18, which picks the
        // gradient.
        setBackGroudTimeZone(intHour);

        //show sunrise/sunset detail on progressbar
        calculateSunSetValues();

        // Runs after the sunrise step but does not depend on it; it only reads the same list
        // entry.
        calculateWindSpeed();

        calculatePressureValue();




        // Opens the upgrade screen with a slide transition and keeps this activity open.
        rl_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), UpgradeActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });

        img_back_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set before finish so the closing activity uses the slide-out pair.
                getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                getActivity().finish();
            }
        });

        img_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the same index, list, UV and AQI data to the graph screen, then finishes,
                // so Back does not return to this page.
                startActivity(new Intent(getActivity(), GraphViewPagerActivity.class)
                        .putExtra("item", currentItem)
                                                .putExtra("list",totalDataList)
                        .putExtra("uvlist",responseListUV)
                        .putExtra("aqilist",responseListAQI)
                );
                getActivity().overridePendingTransition(R.anim.slide_down_out, R.anim.slide_down_in);
                getActivity().finish();
            }
        });


        img_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same hand-off as the up arrow, but to the map screen with the opposite slide
                // direction.
                startActivity(new Intent(getActivity(), MapActivity.class)
                        .putExtra("item", currentItem)
                                                .putExtra("list",totalDataList)
                        .putExtra("uvlist",responseListUV)
                        .putExtra("aqilist",responseListAQI)
                );
                getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
                getActivity().finish();
            }
        });


    }

    /**
     * The bearing string must parse as an integer, or parseInt throws. A bearing of 90 rotates 0
     * to 90 clockwise. A bearing of 270 rotates from 360 down to 270, a 90-degree
     * counter-clockwise turn that ends where 270 points.
     */
    private void calculateWindSpeed() {


        //rotate wind angle
        int angle = Integer.parseInt(totalDataList.get(currentItem).getWindBearing());

        //wind angle dirction change according to Angle
        if (angle <= 180) {
            // Pivots at the centre of the arrow image.
            RotateAnimation rotate = new RotateAnimation(0, angle,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1500);
            // fillAfter keeps the arrow at its final angle once the 1.5-second animation ends,
            // instead of returning it to 0.
            rotate.setFillAfter(true);
            imgWindArrow.startAnimation(rotate);


        } else {
            RotateAnimation rotate = new RotateAnimation(360, angle,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1500);
            rotate.setFillAfter(true);
            imgWindArrow.startAnimation(rotate);


        }

        txtWindDetail.setText(AppUtil.getFormattedWindSpeedValue(totalDataList.get(currentItem).getWindSpeed()));
    }

    /**
     * Readings below the midpoint scale over 250 mb to at most 230 degrees counter-clockwise, and
     * readings above it scale over 250 mb to at most 130 degrees clockwise. A reading of exactly
     * 950 starts no animation, so the arrow keeps its layout orientation.
     */
    private void calculatePressureValue() {


        // The midpoint pressure: (700 + 1200) / 2 = 950.
        int middleMb = (minMb + maxMb) / 2;

        // The pressure string must parse as a float, and it is rounded to whole millibars.
        int pressureMb = Math.round(Float.parseFloat(totalDataList.get(currentItem).getPressure()));

        //pressure arrow direction change according to the pressure value

        if(pressureMb == middleMb){
        }
        else if(pressureMb < middleMb){
            // Example: 900 mb gives (-50*230)/250 = -46, animated from 360 down to -46.
            int rotateAngle = ((pressureMb - middleMb) * 230)/(middleMb - minMb);
            Log.e("","angle >> "+pressureMb +" << rotateAngle >> "+rotateAngle);
            RotateAnimation rotate = new RotateAnimation(360, rotateAngle,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1500);
            rotate.setFillAfter(true);
            imgPressureArrow.startAnimation(rotate);

        }
        else {
            // Example: 1013 mb gives (63*130)/250 = 8190/250 = 32, because integer division drops
            // the .76.
            int rotateAngle = ((pressureMb - middleMb) * 130)/(maxMb - middleMb);
            Log.e("","angle >> "+pressureMb +" << rotateAngle >> "+rotateAngle);
            RotateAnimation rotate = new RotateAnimation(0, rotateAngle,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1500);
            rotate.setFillAfter(true);
            imgPressureArrow.startAnimation(rotate);

        }


        // The text is formatted from the raw pressure string, not from the rounded value.
        txtPressureDetail.setText(AppUtil.getFormattedPressureValue(totalDataList.get(currentItem).getPressure()));
    }




    /**
     * Fills the sunrise and sunset labels and then chooses a display by the current local time.
     * Strictly between sunrise and sunset it fills the daylight arc; otherwise, if sunset has not
     * passed, it shows the time left until sunrise.
     */
    private void calculateSunSetValues() {
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat formatter24 = new SimpleDateFormat("HH:mm");


        //calculate Sunrise sunset value from current Time

        if (totalDataList.size() > currentItem) {
            // This guard skips all work when currentItem is past the end of the list.
            TimeZone tz = TimeZone.getTimeZone(totalDataList.get(currentItem).getTimezone());
            baseDateFormat.setTimeZone(tz);
            formatter.setTimeZone(tz);
            formatter24.setTimeZone(tz);
            // Formatting and parsing again truncates the current moment to whole seconds, in the
            // same form as the parsed sunrise and sunset dates.
            String currentTime = baseDateFormat.format(new Date().getTime());
            try {
                Date current = baseDateFormat.parse(currentTime);


                Date ddSunset = null;
                Date ddSunrise = null;

                // Prefers the first daily entry's formatted time and falls back to the item-level
                // value when that is null. The same rule applies to sunrise below.
                if (totalDataList.get(currentItem).getDailyDataList().get(0).getFormattedSunsetTime() != null) {
                    ddSunset = baseDateFormat.parse(totalDataList.get(currentItem).getDailyDataList().get(0).getFormattedSunsetTime());
                } else {
                    ddSunset = baseDateFormat.parse(totalDataList.get(currentItem).getFormattedSunset());
                }

                if (totalDataList.get(currentItem).getDailyDataList().get(0).getFormattedSunriseTime() != null) {
                    ddSunrise = baseDateFormat.parse(totalDataList.get(currentItem).getDailyDataList().get(0).getFormattedSunriseTime());
                } else {
                    ddSunrise = baseDateFormat.parse(totalDataList.get(currentItem).getFormattedSunrise());

                }

                // Both labels share one format so they never mix 12-hour and 24-hour styles.
                if (currentDeviceFormat.equalsIgnoreCase("24")) {
                    txtSunRise.setText(formatter24.format(ddSunrise));
                    txtSunset.setText(formatter24.format(ddSunset));
                } else {
                    txtSunRise.setText(formatter.format(ddSunrise));
                    txtSunset.setText(formatter.format(ddSunset));
                }

                // Daytime means sunrise is strictly before now and sunset strictly after it.
                if (ddSunrise.before(current) && ddSunset.after(current)) {

                    rl_time_remaining.setVisibility(View.GONE);
                    Log.e("", "Sunrise is done");


                    // The epoch seconds are stored as strings. Example: sunrise 1000 and sunset
                    // 44200 give a maximum of 43200, which is 12 hours.
                    if (totalDataList.get(currentItem).getDailyDataList().get(0).getSunsetTime() != null) {
                        maxProgress = Integer.parseInt(totalDataList.get(currentItem).getDailyDataList().get(0).getSunsetTime()) - Integer.parseInt(totalDataList.get(currentItem).getDailyDataList().get(0).getSunriseTime());
                    } else {
                        maxProgress = Integer.parseInt(totalDataList.get(currentItem).getSunset()) - Integer.parseInt(totalDataList.get(currentItem).getSunrise());
                    }

                    if (totalDataList.get(currentItem).getDailyDataList().get(0).getSunriseTime() != null) {
                        // Elapsed daylight is now in epoch seconds minus sunrise. With the example
                        // above, 21600 seconds after sunrise puts the arc halfway at 21600 of
                        // 43200.
                        currentProgress = Integer.parseInt(String.valueOf(new Date().getTime() / 1000)) - Integer.parseInt(totalDataList.get(currentItem).getDailyDataList().get(0).getSunriseTime());
                    } else {
                        currentProgress = Integer.parseInt(String.valueOf(new Date().getTime() / 1000)) - Integer.parseInt(totalDataList.get(currentItem).getSunrise());

                    }

                    Log.e("", "maxProgress >> " + maxProgress + "currentProgress >> " + currentProgress);
                    seekbar.setMax(maxProgress);
                    // The arc is animated up to the value instead of being set directly.
                    setSeekbarProgress(currentProgress);

                } else if (!ddSunset.before(current)) {
                    // Reached when now is not after sunset but is outside daylight, which means at
                    // or before sunrise. Once now is past sunset, neither branch runs.
                    seekbar.setProgress(0);
                    Log.e("", seekbar.getProgress() + "");
                    Log.e("", "Sunrise is remain");
                    // Example: a gap of 5400000 ms is 5400 seconds, which gives 1 hour and 30
                    // minutes and the text "1 hour and 30 minutes".
                    long diff = Math.abs(current.getTime() - ddSunrise.getTime());
                    long seconds = diff / 1000;
                    long hours = seconds / 3600;
                    long minutes = (seconds % 3600) / 60;

                    rl_time_remaining.setVisibility(View.VISIBLE);

                    // Exactly one hour uses the singular and more than one the plural. Under an
                    // hour, only minutes are shown.
                    if (hours == 1) {
                        txtTimeRemaining.setText(hours + " hour and " + minutes + " minutes");
                    } else if (hours > 1) {
                        txtTimeRemaining.setText(hours + " hours and " + minutes + " minutes");
                    } else {
                        txtTimeRemaining.setText(minutes + " minutes");
                    }


                }
            } catch (ParseException e) {
                // On a parse failure the method stops at that parse, so views it has not yet
                // reached keep their earlier content.
                e.printStackTrace();
            }
        }
    }

    //set circuler Progress smoothly
    private void setSeekbarProgress(int currentProgresss) {

        // Every call starts from 0 and takes 3 seconds. Each animation frame pushes the current
        // integer value into the seekbar.
        ValueAnimator anim = ValueAnimator.ofInt(0, currentProgresss);
        anim.setDuration(3000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animProgress = (Integer) animation.getAnimatedValue();
                seekbar.setProgress(animProgress);
            }
        });
        anim.start();


    }

    //Set Backgrounds according to the Timezones

    private void setBackGroudTimeZone(int hour) {


        // The hour (0 to 23) selects the colours, drawn from top to bottom behind the page image.
        gradientColorsbackground = background.getGradientColorhours(hour);
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                gradientColorsbackground);
        img_viewpager1.setBackgroundDrawable(gradient);


    }



    @Override
    public void onDestroy() {


        // Releases the ad view's resources before the fragment is torn down.
        if (mAdView != null) {
            mAdView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes ad refresh. If there is no ad view, the ad container is hidden instead.
        if (mAdView != null) {
            mAdView.resume();
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Gets a string error reason from an error code.
     */
    private String getErrorReason(int errorCode) {
        // Codes not listed return an empty string, so the logged message ends right after the
        // colon.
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

    private void showAdv() {
        // Size and unit id are set before loadAd, which needs both.
        mAdView.setAdSize(AdSize.BANNER);

        mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        // Every callback only writes to the log; ad events do not change the page.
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


        // Attaching the view to adLayout makes the loaded banner appear in that container.
        adLayout.addView(mAdView);

        // The emulator test-device entry makes requests from an emulator receive test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();

        // Loading is asynchronous, and the outcome arrives through the listener set above.
        mAdView.loadAd(adRequest);

    }

}
