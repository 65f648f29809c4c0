/*
 * Shows each weather entry as a horizontally paged info view. An upward swipe on the pager opens
 * GraphViewPagerActivity, and back leaves with a sideways slide. init reads the page position and
 * three data lists from the launching intent into static fields and builds the adapter. It also
 * attaches a page listener that updates the selected fragment and manages its media player. A
 * touch listener measures press and release points to detect vertical swipes, and the upward exit
 * forwards the same four extras to the graph pager and finishes this screen.
 */
package com.oblavio.wthr.viewpager;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.oblavio.wthr.BaseActivity;
import com.oblavio.wthr.R;
import com.oblavio.wthr.adapters.InfoViewPagerAdapter;
import com.oblavio.wthr.fragments.InfoPagerFragment;
import com.oblavio.wthr.model.WthrCurrentData;
import com.oblavio.wthr.model.WthrHourlyData;

import java.util.ArrayList;
import java.util.HashMap;

public class InfoViewPagerActivity extends BaseActivity {
    static final String logTag = "ActivitySwipeDetector";
    /**
     * Minimum swipe length in pixels along the dominant axis; the comparisons are strict, so
     * exactly 100 does not count.
     */
    static final int MIN_DISTANCE = 100;
    /**
     * Static, so the list stays shared across instances and keeps its old value when the intent
     * has no extras.
     */
    public static ArrayList<WthrCurrentData> totalDataList=new ArrayList<WthrCurrentData>();
    public static ArrayList<WthrHourlyData> totalDailyList=new ArrayList<WthrHourlyData>();
    /**
     * Public and static, so code outside this class can read or set the page position; init
     * overwrites it whenever the intent has extras.
     */
    public static int currentItem = 0;
    private ViewPager viewPager1;
    private FragmentStatePagerAdapter adapterViewPager1;
    /**
     * The press point is stored on ACTION_DOWN and compared with the release point on ACTION_UP.
     */
    private float downX, downY, upX, upY;
    private View view;
    private LayoutInflater inflater;
    Handler handler = new Handler();
    /**
     * UV and air-quality lists from the "uvlist" and "aqilist" extras, handed to the adapter and
     * forwarded on an upward swipe.
     */
    private static ArrayList<ArrayList<HashMap<String, String>>> responseListUV=new ArrayList<>();
    private static ArrayList<ArrayList<HashMap<String, String>>> responseListAQI=new ArrayList<>();
    /**
     * Fragment of the last selected page; null until the first selection.
     */
    InfoPagerFragment f;
    private Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        // Passing the middle container as root attaches the layout there and returns the
        // container, which init searches for the pager.
        view = inflater.inflate(R.layout.layout_viewpager1, getMiddleContent());
        init(view);
        showheader(false);
    }


    private void init(View view) {

        viewPager1 = (ViewPager) view.findViewById(R.id.vpPager1);


        //set the current item position and the data lists from the intent extras
        if (getIntent().getExtras() != null) {

            currentItem = getIntent().getExtras().getInt("item", 0);
            Log.e("","currentItem >> "+currentItem);
            // Unchecked cast: "list" must hold the ArrayList of WthrCurrentData that the sending
            // screen serialized.
            totalDataList = (ArrayList<WthrCurrentData>) getIntent().getExtras().getSerializable("list");
            responseListUV = (ArrayList<ArrayList<HashMap<String, String>>>) getIntent().getExtras().getSerializable("uvlist");
            responseListAQI = (ArrayList<ArrayList<HashMap<String, String>>>) getIntent().getExtras().getSerializable("aqilist");
            Log.e("","responseListAQI == "+responseListAQI);
            Log.e("","responseListUV == "+responseListUV);
            Log.e("","totalDataList.size() == "+totalDataList.size());
        }

        adapterViewPager1 = new InfoViewPagerAdapter(getSupportFragmentManager(), totalDataList, responseListUV, responseListAQI);
        viewPager1.setAdapter(adapterViewPager1);
        // Keeps every page resident, so instantiateItem later returns the fragment already made
        // for a position.
        viewPager1.setOffscreenPageLimit(totalDataList.size());
        viewPager1.setCurrentItem(0);

        // The page listener is added after this jump, so selecting the start page here does not
        // run it.
        viewPager1.setCurrentItem(currentItem);


        viewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                InfoViewPagerAdapter a = (InfoViewPagerAdapter) viewPager1.getAdapter();
                // instantiateItem returns the fragment the state adapter already holds for this
                // position and creates one only if none is held.
                f = (InfoPagerFragment) a.instantiateItem(viewPager1, position);
                f.currentItem = position;
                // Updates the static index so the upward swipe forwards the page being viewed.
                currentItem = position;
                // Selecting a page stops any sound the fragment is playing. A fragment without a
                // player gets a new, reset MediaPlayer, so its mediaPlayer field is non-null when
                // updatePage runs.
                if(f.mediaPlayer!=null){
                    if(f.mediaPlayer.isPlaying())
                        f.mediaPlayer.stop();
                }
                else{
                    f.mediaPlayer = new MediaPlayer();
                    f.mediaPlayer.reset();
                }


                f.updatePage();

            }


        });
        viewPager1.setOnTouchListener(new View.OnTouchListener() {
                      public boolean onTouch(View v, MotionEvent event) {
                        // The result decides whether the event counts as consumed; false hands it
                        // on to ViewPager's own touch handling.
                        boolean result = false;
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                downX = event.getX();
                                downY = event.getY();
                                // consume the down event so the matching up event arrives here
                                result = true;
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                upX = event.getX();
                                upY = event.getY();

                                // Each delta is start minus end. Example: press at (100,600) and
                                // release at (120,420) give deltaX -20 and deltaY 180. The
                                // vertical branch runs, and because 180 exceeds 100 with a
                                // positive deltaY, onUpSwipe opens the graph pager.
                                float deltaX = downX - upX;
                                float deltaY = downY - upY;

                                // swipe horizontal?
                                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                                    // Horizontal gestures are left unconsumed in both directions.
                                    if (Math.abs(deltaX) > MIN_DISTANCE) {
                                        // left or right
                                        if (deltaX < 0) {
                                            result = false;
                                        }
                                        if (deltaX > 0) {
                                            result = false;
                                        }
                                    } else {
                                        Log.i(logTag, "Horizontal Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
                                        result = false;
                                    }

                                } else {

                                    // swipe vertical?
                                    if (Math.abs(deltaY) > MIN_DISTANCE) { // top or down
                                        // A negative deltaY means the finger moved downward.
                                        if (deltaY < 0) {
                                            result = true;
                                            InfoViewPagerActivity.this.onDownSwipe();

                                        }
                                        if (deltaY > 0) {
                                            result = true;
                                            InfoViewPagerActivity.this.onUpSwipe();

                                        }
                                    } else {
                                        Log.i(logTag, "Vertical Swipe was only " + Math.abs(deltaY) + " long, need at least " + MIN_DISTANCE);
                                        result = false;
                                    }

                                }
                            }
                        }
                        return result;
                    }

                });
    }

    private void onUpSwipe() {
        Log.i(logTag, "onUpSwipe!");
        // Posting delays the switch until the touch callback has returned; finish then removes
        // this screen so the graph pager replaces it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(InfoViewPagerActivity.this, GraphViewPagerActivity.class).putExtra("item", currentItem).putExtra("list", totalDataList).putExtra("uvlist", responseListUV).putExtra("aqilist", responseListAQI));
                overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
                finish();
            }
        });
    }


    private void onDownSwipe() {


    }

    @Override
    public void onBackPressed() {
        // Back opens no other pager: it closes this screen and applies the slide_left_in and
        // slide_right_out animations.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
