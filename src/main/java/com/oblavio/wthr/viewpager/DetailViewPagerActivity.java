/*
 * Shows each weather entry as a horizontally paged detail view and turns a vertical swipe on the
 * pager into a jump to a neighbouring screen. onCreate inflates the layout into the base
 * activity's middle area and calls init. init reads the page position and three data lists from
 * the launching intent into static fields, builds the adapter, and registers a page listener and a
 * touch listener. An upward swipe opens MapActivity, while a downward swipe or back opens
 * GraphViewPagerActivity; each exit passes the same four extras on and finishes this screen.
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
import com.oblavio.wthr.adapters.DetailViewPagerAdapter;
import com.oblavio.wthr.fragments.DetailPagerFragment;
import com.oblavio.wthr.google_map.MapActivity;
import com.oblavio.wthr.model.WthrCurrentData;
import com.oblavio.wthr.model.WthrHourlyData;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailViewPagerActivity extends BaseActivity {
    static final String logTag = "ActivitySwipeDetector";
    /**
     * Minimum travel in pixels along the dominant axis for a gesture to count as a swipe; a move
     * of exactly 100 does not count, because the tests use a strict greater-than.
     */
    static final int MIN_DISTANCE = 100;
    /**
     * Press coordinates are stored on ACTION_DOWN and read back on ACTION_UP, so these fields
     * carry state between two calls of the touch listener.
     */
    private float downX, downY, upX, upY;
 /**
  * Static, so the list outlives this instance and is shared with any later instance in the same
  * process; init replaces it only when the intent carries extras.
  */
 public static ArrayList<WthrCurrentData> totalDataList=new ArrayList<WthrCurrentData>();
    public static ArrayList<WthrHourlyData> totalDailyList=new ArrayList<WthrHourlyData>();
    /**
     * Static page index: read from the "item" extra, updated on each page selection, and forwarded
     * as "item" so the next screen opens on the same entry.
     */
    private static int currentItem = 0;
    private ViewPager viewPager1;
    private FragmentStatePagerAdapter adapterViewPager1;
    private View view;
    private LayoutInflater inflater;
    Handler handler = new Handler();
    DetailPagerFragment f;
    /**
     * Nested lists of string maps read from the "uvlist" and "aqilist" extras, handed to the
     * adapter and passed on to the next screen as they are.
     */
    private static ArrayList<ArrayList<HashMap<String, String>>> responseListUV=new ArrayList<>();
    private static ArrayList<ArrayList<HashMap<String, String>>> responseListAQI=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        // With a root given, inflate attaches the layout to the middle container and returns that
        // container, so init's findViewById searches inside it.
        view = inflater.inflate(R.layout.layout_viewpager3, getMiddleContent());
        init(view);
        showheader(false);

    }


    private void init(View view) {

        viewPager1 = (ViewPager) view.findViewById(R.id.vpPager3);


        //set the current item position and the data lists from the intent extras
        if (getIntent().getExtras() != null) {

            currentItem = getIntent().getExtras().getInt("item", 0);
            Log.e("","currentItem >> "+currentItem);
            // Unchecked cast: the "list" extra must be the ArrayList that the previous screen
            // serialized under that key.
            totalDataList = (ArrayList<WthrCurrentData>) getIntent().getExtras().getSerializable("list");
            responseListUV = (ArrayList<ArrayList<HashMap<String, String>>>) getIntent().getExtras().getSerializable("uvlist");
            responseListAQI = (ArrayList<ArrayList<HashMap<String, String>>>) getIntent().getExtras().getSerializable("aqilist");
            Log.e("","responseListAQI == "+responseListAQI);
            Log.e("","responseListUV == "+responseListUV);
            Log.e("","totalDataList.size() == "+totalDataList.size());
        }

        adapterViewPager1 = new DetailViewPagerAdapter(getSupportFragmentManager(), totalDataList, responseListUV, responseListAQI);
        viewPager1.setAdapter(adapterViewPager1);
        // Keeps every page alive off screen, so instantiateItem in onPageSelected finds the
        // fragment already built for any position.
        viewPager1.setOffscreenPageLimit(totalDataList.size());
        viewPager1.setCurrentItem(0);

        // The page listener is attached only after this jump, so this listener never sees the jump
        // to the starting page.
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
                DetailViewPagerAdapter a = (DetailViewPagerAdapter) viewPager1.getAdapter();
                // On a FragmentStatePagerAdapter, instantiateItem returns the fragment it already
                // holds for that position and builds one only if none exists.
                f = (DetailPagerFragment) a.instantiateItem(viewPager1, position);
                f.currentItem = position;
                // Keeps the static index in step, so a later swipe or back press forwards the page
                // the user is looking at.
                currentItem = position;


                // The refresh runs after the fragment has been given its new position.
                f.updatePage();

            }


        });

        viewPager1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The return value tells the view whether the listener consumed the event; false
                // passes the event on to ViewPager's own handling.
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

                        // Each delta is start minus end, so moving the finger up or left gives a
                        // positive value. Example: press at (300,500) and release at (310,350)
                        // give deltaX -10 and deltaY 150. The vertical branch runs, and because
                        // 150 exceeds 100, onUpSwipe fires.
                        float deltaX = downX - upX;
                        float deltaY = downY - upY;

                        // swipe horizontal?
                        if (Math.abs(deltaX) > Math.abs(deltaY)) {
                            // Horizontal moves are never consumed here, whatever their length or
                            // direction.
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
                                // A negative deltaY means the finger travelled downward.
                                if (deltaY < 0) {
                                    result = true;
                                    DetailViewPagerActivity.this.onDownSwipe();

                                }
                                if (deltaY > 0) {
                                    result = true;
                                    DetailViewPagerActivity.this.onUpSwipe();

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
        // Posting defers the switch until the touch callback has returned; finish then closes this
        // screen, so the pagers replace one another instead of stacking up.
        handler.post(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(DetailViewPagerActivity.this, MapActivity.class).putExtra("item", currentItem).putExtra("list", totalDataList).putExtra("uvlist", responseListUV).putExtra("aqilist", responseListAQI));
                overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
                finish();
            }
        });
    }


    private void onDownSwipe() {
        Log.i(logTag, "onDownSwipe!");
        handler.post(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(DetailViewPagerActivity.this, GraphViewPagerActivity.class).putExtra("item", currentItem).putExtra("list", totalDataList).putExtra("uvlist", responseListUV).putExtra("aqilist", responseListAQI));
                overridePendingTransition(R.anim.slide_down_out, R.anim.slide_down_in);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back leads to the graph pager on the current page, the same destination as a downward
        // swipe.
        startActivity(new Intent(this, GraphViewPagerActivity.class).putExtra("item", currentItem).putExtra("list", totalDataList).putExtra("uvlist", responseListUV).putExtra("aqilist", responseListAQI));
        overridePendingTransition(R.anim.slide_down_out, R.anim.slide_down_in);
        finish();

    }
}
