/*
 * Shows each weather entry as a horizontally paged graph view and links the info and detail
 * pagers: an upward swipe opens DetailViewPagerActivity, while a downward swipe or back opens
 * InfoViewPagerActivity. init reads the page position and three data lists from the launching
 * intent into static fields and sets up the adapter. It also attaches a page listener that pushes
 * the new position and data list into the selected fragment. A touch listener compares press and
 * release points to detect vertical swipes, and every exit forwards the same four extras and
 * finishes this screen.
 */
package com.oblavio.wthr.viewpager;

import android.content.Intent;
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
import com.oblavio.wthr.adapters.GraphViewPagerAdapter;
import com.oblavio.wthr.fragments.GraphPagerFragment;
import com.oblavio.wthr.model.WthrCurrentData;
import com.oblavio.wthr.model.WthrHourlyData;

import java.util.ArrayList;
import java.util.HashMap;

public class GraphViewPagerActivity extends BaseActivity {
    static final String logTag = "ActivitySwipeDetector";
    /**
     * Minimum travel in pixels along the dominant axis; the tests use a strict greater-than, so a
     * move of exactly 100 is ignored.
     */
    static final int MIN_DISTANCE = 100;
    /**
     * Static list shared by all instances in the process; it keeps its last value when an intent
     * arrives without extras.
     */
    public static ArrayList<WthrCurrentData> totalDataList=new ArrayList<WthrCurrentData>();
    public static ArrayList<WthrHourlyData> totalDailyList=new ArrayList<WthrHourlyData>();
    /**
     * Static page index that the "item" extra sets, each page selection updates, and every exit
     * forwards.
     */
    private static int currentItem = 0;
    private ViewPager viewPager1;
    private FragmentStatePagerAdapter adapterViewPager1;
    /**
     * Written on ACTION_DOWN and read on ACTION_UP, so the gesture spans two calls of the touch
     * listener.
     */
    private float downX, downY, upX, upY;
    private View view;
    private LayoutInflater inflater;
    /**
     * Starts as a fresh fragment rather than null, so onBackPressed can call f.onBackPressed
     * before any page is selected; after a selection it points to the pager's fragment.
     */
    GraphPagerFragment f = new GraphPagerFragment();
    Handler handler = new Handler();
    private static ArrayList<ArrayList<HashMap<String, String>>> responseListUV=new ArrayList<>();
    private static ArrayList<ArrayList<HashMap<String, String>>> responseListAQI=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        // Inflating with a root attaches the layout to the middle container and returns that
        // container, and init then searches inside it.
        view = inflater.inflate(R.layout.layout_viewpager2, getMiddleContent());
        init(view);
        showheader(false);

    }


    private void init(View view) {

        viewPager1 = (ViewPager) view.findViewById(R.id.vpPager2);


        //set the current item position and the data lists from the intent extras
        if (getIntent().getExtras() != null) {

            currentItem = getIntent().getExtras().getInt("item", 0);
            Log.e("","currentItem >> "+currentItem);
            // Unchecked cast: the "list" extra must be an ArrayList of WthrCurrentData serialized
            // by the sending screen.
            totalDataList = (ArrayList<WthrCurrentData>) getIntent().getExtras().getSerializable("list");
            responseListUV = (ArrayList<ArrayList<HashMap<String, String>>>) getIntent().getExtras().getSerializable("uvlist");
            responseListAQI = (ArrayList<ArrayList<HashMap<String, String>>>) getIntent().getExtras().getSerializable("aqilist");
            Log.e("","responseListAQI == "+responseListAQI);
            Log.e("","responseListUV == "+responseListUV);
            Log.e("","totalDataList.size() == "+totalDataList.size());
        }

        adapterViewPager1 = new GraphViewPagerAdapter(getSupportFragmentManager(), totalDataList, responseListUV, responseListAQI);
        viewPager1.setAdapter(adapterViewPager1);
        // Keeps all pages resident, so instantiateItem in onPageSelected returns the existing
        // fragment for a position.
        viewPager1.setOffscreenPageLimit(totalDataList.size());
        viewPager1.setCurrentItem(0);

        // The listener below is registered after this jump, so the jump to the starting page does
        // not reach onPageSelected.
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
                GraphViewPagerAdapter a = (GraphViewPagerAdapter) viewPager1.getAdapter();
                // instantiateItem on this adapter type hands back the fragment already held for
                // the position, creating one only when none is held.
                f = (GraphPagerFragment) a.instantiateItem(viewPager1, position);
                f.currentItem = position;
                currentItem = position;

                // The fragment gets the same list this activity read from the intent before it
                // refreshes.
                f.totalDataList = totalDataList;
                f.updatePage();

            }


        });

        viewPager1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets ViewPager process the event itself; true marks the event as
                // consumed by this listener.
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

                        // Each delta is start minus end. Example: press at (200,300) and release
                        // at (190,450) give deltaX 10 and deltaY -150. The vertical branch runs,
                        // and because 150 exceeds 100 with a negative deltaY, onDownSwipe opens
                        // the info pager.
                        float deltaX = downX - upX;
                        float deltaY = downY - upY;

                        // swipe horizontal?
                        if (Math.abs(deltaX) > Math.abs(deltaY)) {
                            // Horizontal gestures are not consumed in either direction.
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
                                if (deltaY < 0) {
                                    result = true;
                                    GraphViewPagerActivity.this.onDownSwipe();

                                }
                                // A positive deltaY means the finger moved up the screen.
                                if (deltaY > 0) {
                                    result = true;
                                    GraphViewPagerActivity.this.onUpSwipe();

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
        // Posting runs the switch after the touch callback returns; finish closes this screen so
        // the detail pager replaces it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(GraphViewPagerActivity.this, DetailViewPagerActivity.class).putExtra("item", currentItem).putExtra("list", totalDataList).putExtra("uvlist", responseListUV).putExtra("aqilist", responseListAQI));
                overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
                finish();
            }
        });
    }


    private void onDownSwipe() {
        // Unlike onUpSwipe, this switches to the info pager directly inside the touch callback,
        // without going through the handler.
        startActivity(new Intent(this, InfoViewPagerActivity.class).putExtra("item", currentItem).putExtra("list", totalDataList).putExtra("uvlist", responseListUV).putExtra("aqilist", responseListAQI));
        overridePendingTransition(R.anim.slide_down_out, R.anim.slide_down_in);
        finish();


    }

    @Override
    public void onBackPressed() {

        // The whole exit is posted, and super.onBackPressed is not called, so this screen closes
        // only through the finish inside the runnable.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The current fragment gets to react to back first; then the info pager opens on
                // the same page.
                f.onBackPressed();
                startActivity(new Intent(GraphViewPagerActivity.this, InfoViewPagerActivity.class).putExtra("item", currentItem).putExtra("list", totalDataList).putExtra("uvlist", responseListUV).putExtra("aqilist", responseListAQI));
                overridePendingTransition(R.anim.slide_down_out, R.anim.slide_down_in);
                finish();
            }
        });


    }
}
