/*
 * Shows the weather detail page for one city inside a pager. It reads the city list, AQI and UV
 * lists and a start index from the fragment arguments. It then fills the header, an hour-based
 * gradient background, a humidity pie chart and a dew point animation. After a two-second delay it
 * builds a horizontal strip of daily columns whose bars are scaled against the whole forecast's
 * temperature range. updatePage creates baseDateFormat in the city's time zone, and
 * setHorizontalView later parses with it, so updatePage must run first. The arrows and swipes hand
 * the same index and lists to other pager activities and finish the host, while a banner ad built
 * in code follows the fragment's pause, resume and destroy.
 */
package com.oblavio.wthr.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.oblavio.wthr.R;
import com.oblavio.wthr.dao.WthrDAO;
import com.oblavio.wthr.model.WthrCurrentData;
import com.oblavio.wthr.model.WthrDailyData;
import com.oblavio.wthr.settings.UpgradeActivity;
import com.oblavio.wthr.util.AppUtil;
import com.oblavio.wthr.util.BackgroundColor;
import com.oblavio.wthr.viewpager.DetailViewPagerActivity;
import com.oblavio.wthr.viewpager.InfoViewPagerActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "NewApi", "InflateParams", "SimpleDateFormat" })
public class GraphPagerFragment extends Fragment {
	
	// Argument key for the pager position; onCreateView reads it and uses it as the index into
	// totalDataList.
	public static String ARG_SECTION_NUMBER = "section_number";
	private int position=0;
	// Index of the city being shown. Every lookup into totalDataList uses it, and it is sent on as
	// the "item" extra when navigating away.
	public int currentItem=0;
	private ImageView img_viewpager1, img_back_list, img_current, img_up, img_down,
			img_humidityDetail, img_dewPoint;
	private TextView cityName, country, txtHumidityDetail, txtDewPointDetail;
	// width is the pixel width given to each temperature bar: 90 by default and 60 on hdpi
	// screens.
	private int width = 90, diff_margin_top = 5, diff_margin_bottom = 5,
			selected = 0;
	private View previousView = null;
	private RelativeLayout previousLL = null, rl_feedback;
	private ArrayList<ArrayList<HashMap<String, String>>> responseListUV;
	private ArrayList<ArrayList<HashMap<String, String>>> responseListAQI;
	// Created by updatePage with the pattern "MM/dd/yyyy HH:mm:ss" in the city's time zone. It
	// formats the current time and parses each day's formatted time, and it stays null until
	// updatePage has run.
	private SimpleDateFormat baseDateFormat;
	// Current time in the city's zone, captured once in initViewPager and handed to the delayed
	// strip build.
	String currentDate;
	private HorizontalScrollView hsv;
	private BackgroundColor background;
	private int[] gradientColorsbackground = null;
	private LinearLayout ll_pb;
	private RelativeLayout rl_topper;
	private ViewGroup ll_hsv;
	// Bound to the looper of the thread that constructs the fragment. It carries the delayed strip
	// build and the swipe navigations. The arrow handlers clear its queue before leaving.
	private Handler handler = new Handler();
	private int maxDifference1 = 3, maxDifference2 = 5;
	private Timer timer2;
	private TimerTask timerTask2;
	private PieChart mChart;
	int position_hsv=0;
	String[] mParties = new String[] {
	        "Party A", "Party B"
	    };
	private AnimationDrawable dewpointAnimation;
	RelativeLayout ll;
	RelativeLayout.LayoutParams param,txtParamMax,txtParamMin;
	TextView txtMax,txtMin;
	int maxDiff;
	View view1;
	private FrameLayout adLayout;
	AdView mAdView;
	private float downX, downY, upX, upY;
	static String logTag = "ActivitySwipeDetector";
	static int MIN_DISTANCE = 100;
	private int count=0;
	// Comes from the "list" argument and must contain an entry at currentItem, because every view
	// fill reads from it.
	public ArrayList<WthrCurrentData> totalDataList;

	public GraphPagerFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_pager2, container, false);
		// The arguments must carry the section number and the three serialized lists. The
		// unchecked casts assume those exact list types.
		position =getArguments().getInt(ARG_SECTION_NUMBER); 
		totalDataList =(ArrayList<WthrCurrentData>)getArguments().getSerializable("list");
		responseListAQI =(ArrayList<ArrayList<HashMap<String, String>>>)getArguments().getSerializable("listAQI");
		responseListUV =(ArrayList<ArrayList<HashMap<String, String>>>)getArguments().getSerializable("listUV");
		
		// The shown city starts at the pager position the fragment was created for.
		currentItem=position;
		initViewPager(view);
	
		return view;
	}

	// view initialization
	private void initViewPager(View view) {
		// Source of hex color strings per hour for the background gradient and the humidity slice.
		background = new BackgroundColor();
		cityName = (TextView) view.findViewById(R.id.txt_pager2_cityName);
		country = (TextView) view.findViewById(R.id.txt_pager2_country);
		img_viewpager1 = (ImageView) view.findViewById(R.id.img_viewpager2);
		ll_hsv = (ViewGroup) view.findViewById(R.id.ll_hsv);
		hsv = (HorizontalScrollView) view.findViewById(R.id.hsv);
		// DENSITY_HIGH is the hdpi bucket. It uses 60 px bars, a larger bottom margin and a larger
		// maxDifference1.
		if(getResources().getDisplayMetrics().densityDpi==DisplayMetrics.DENSITY_HIGH){
			width=60;
			diff_margin_top=5;
			diff_margin_bottom=7;
			maxDifference1=4;
		}
		mChart=(PieChart) view.findViewById(R.id.pie_chart);
		img_humidityDetail=(ImageView) view.findViewById(R.id.img_humidity_detail);
		txtHumidityDetail=(TextView) view.findViewById(R.id.txt_humidity_detail);
		img_dewPoint=(ImageView) view.findViewById(R.id.img_dewpoint);
		txtDewPointDetail=(TextView) view.findViewById(R.id.txt_dewpoint_detail);
		img_back_list = (ImageView) view.findViewById(R.id.img_back_list);
		rl_feedback=(RelativeLayout) view.findViewById(R.id.rl_feedback);
		img_current = (ImageView) view.findViewById(R.id.img_pager1_current);
		img_up=(ImageView) view.findViewById(R.id.img_up);
		img_down=(ImageView) view.findViewById(R.id.img_down);
		ll_pb = (LinearLayout) view.findViewById(R.id.ll_pb);
		adLayout = (FrameLayout) view.findViewById(R.id.adLayout);
		adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// Create an ad.
		mAdView = new AdView(getActivity());

		// load ads
		showAdv();
		// Must come before the next line, because updatePage is what creates baseDateFormat.
		updatePage();
		currentDate = baseDateFormat.format(new java.util.Date().getTime());
		// The daily strip is built two seconds later. Until then the progress layout stays visible
		// and the scroll view stays hidden.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setHorizontalView(currentDate);
				
			}
		}, 2000);
	}

	// Fills all per-city content for currentItem and wires the click handlers. It can be called
	// again after currentItem changes, since it rebuilds the formatter and the listeners.
	public void updatePage(){
		if (totalDataList.get(currentItem).isCurrent())
			img_current.setVisibility(View.VISIBLE);
		else
			img_current.setVisibility(View.GONE);
		cityName.setText(totalDataList.get(currentItem).getCityName() + ", ");
		country.setText(totalDataList.get(currentItem).getCountry());
		// TimeZone.getTimeZone falls back to GMT for an unknown id, so a bad zone string shifts
		// times without failing.
		TimeZone tz = TimeZone.getTimeZone(totalDataList.get(currentItem).getTimezone());
		baseDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		baseDateFormat.setTimeZone(tz);
		// This local shadows the field. The hour is taken from the time part: for "… 17:05:09",
		// split(" ")[1] gives "17:05:09" and split(":")[0] gives 17.
		String currentDate = baseDateFormat.format(new java.util.Date().getTime());
		setBackGroudTimeZone(Integer.valueOf(currentDate.split(" ")[1].split(":")[0]));
		// The dew point icon's background is an animation drawable, which is cast and started each
		// time the page is filled.
		img_dewPoint.setBackgroundResource(R.drawable.dewpoint_animation);
		dewpointAnimation = (AnimationDrawable) img_dewPoint.getBackground();
		dewpointAnimation.start();		
		txtDewPointDetail.setText(AppUtil.getTemperatureFormatted(totalDataList.get(currentItem).getDewPoint()));
		// The same local hour drives the pie chart, which uses it to pick the color of the
		// humidity slice.
		calculatePieChartValues(Integer.valueOf(currentDate.split(" ")[1].split(":")[0]));
		
		rl_feedback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getActivity(),UpgradeActivity.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
		
		img_back_list.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 // Only finishes the host, returning to whatever screen lies beneath it with a left-in
			 // slide.
			 getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			 getActivity().finish();
			}
		});
		img_up.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Drops any pending delayed strip build so it does not run against an activity
				// that is finishing.
				handler.removeCallbacksAndMessages(null);
				// Passes the index and all three lists, so the target activity can open on the
				// same city.
				startActivity(new Intent(getActivity(), InfoViewPagerActivity.class).putExtra("item", currentItem).putExtra("list", totalDataList).putExtra("uvlist", responseListUV).putExtra("aqilist", responseListAQI));
				getActivity().overridePendingTransition(
						R.anim.slide_down_out, R.anim.slide_down_in);
				getActivity().finish();
			}
		});
		img_down.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.removeCallbacksAndMessages(null);
				startActivity(new Intent(getActivity(), DetailViewPagerActivity.class).putExtra("item", currentItem).putExtra("list", totalDataList).putExtra("uvlist", responseListUV).putExtra("aqilist", responseListAQI));
				getActivity().overridePendingTransition(
						R.anim.slide_up_in, R.anim.slide_up_out);
				getActivity().finish();
			}
		});
	}
	public void onBackPressed() {
	}
	// Sets up a static, non-interactive pie chart animated for 1800 ms on both axes, fills it, and
	// shows rounded humidity as text.
	private void calculatePieChartValues(int hour){
		mChart.setDrawHoleEnabled(false);
		
		mChart.setDrawCenterText(false);

		mChart.animateXY(1800, 1800);
		mChart.setTouchEnabled(false);
		mChart.setDrawMarkerViews(false);
		mChart.setRotationEnabled(false);
		
		
		// A count of 1 yields two x labels, matching the two entries that setData adds.
		setData(1, 1, hour);
		// Humidity is a numeric string that is rounded for display: "64.6" becomes 65, shown as
		// "65%".
		txtHumidityDetail.setText(String.format("%d", Math.round(Float.parseFloat(totalDataList.get(currentItem).getHumidity())))+"%");
	}
	  private void setData(int count, float range, int hour) {

	        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

	        // There are two slices, the remainder and the humidity itself. Humidity 64 gives
	        // slices of 36 and 64, so the value is expected on a 0 to 100 scale.
	        yVals1.add(new Entry(100-Float.parseFloat(totalDataList.get(currentItem).getHumidity()), 0));
		    yVals1.add(new Entry(Float.parseFloat(totalDataList.get(currentItem).getHumidity()), 1));
	        

	        ArrayList<String> xVals = new ArrayList<String>();

	        // Runs count + 1 times, taking labels from mParties in turn.
	        for (int i = 0; i < count + 1; i++)
	            xVals.add(mParties[i % mParties.length]);

	        PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");
	        dataSet.setSliceSpace(0f);

	        ArrayList<Integer> colors = new ArrayList<Integer>();

		        // The remainder slice is white with alpha CC, that is 204 out of 255.
		        colors.add(Color.parseColor("#CC" + "FFFFFF"));
		        // Hours 4 to 22 use the color for that hour. Late night and early morning use
		        // getLastColor(24). The humidity icon takes the same 70%-alpha color so it matches
		        // its slice.
		        if (hour <= 22 && hour >= 4) {
		            colors.add(Color.parseColor("#B3" + background.getFirstColor((hour))));
		            img_humidityDetail.setBackgroundColor(Color.parseColor("#B3" + background.getFirstColor((hour))));
		        }
		            else {
		
		            colors.add(Color.parseColor("#B3" + background.getLastColor(24)));
		            img_humidityDetail.setBackgroundColor(Color.parseColor("#B3" + background.getLastColor(24)));
		        }
	       
	        
	        dataSet.setColors(colors);

	        PieData data = new PieData(xVals, dataSet);
	        data.setValueFormatter(new PercentFormatter());
	        data.setValueTextSize(11f);
	        data.setValueTextColor(Color.WHITE);
	        mChart.setData(data);

	        // undo all highlights
	        mChart.highlightValues(null);

	        mChart.invalidate();
	    }

	// Rebuilds the daily strip from the current city's daily list, adding one inflated column for
	// each day later than currentDate.
	private void setHorizontalView(String currentDate) {
		
		// Runs from a delayed post, so the fragment may already be detached. In that case nothing
		// is built.
		if (getActivity() != null) {
			
			// Clears earlier columns so that a rebuild does not duplicate days.
			ll_hsv.removeAllViews();
			for (int i = 0; i <  totalDataList.get(currentItem).getDailyDataList().size(); i++) {
				WthrDailyData dataDaily=totalDataList.get(currentItem).getDailyDataList().get(i);
				TimeZone tz = TimeZone.getTimeZone(totalDataList.get(currentItem).getTimezone());
				// "EEE" gives the abbreviated weekday in the city's zone, upper-cased for display,
				// for example "MON" in an English locale.
				SimpleDateFormat dateFormat = new SimpleDateFormat("EEE");
				dateFormat.setTimeZone(tz);
				View singleFrame = getActivity().getLayoutInflater().inflate(
						R.layout.item_daily_scrollview, null);
				TextView day = (TextView) singleFrame
						.findViewById(R.id.txt_daily_day);
				ImageView icon = (ImageView) singleFrame
						.findViewById(R.id.img_daily_wthr);
				TextView txt_precipitation=(TextView) singleFrame.findViewById(R.id.txt_daily_precipitation);

				RelativeLayout ll = (RelativeLayout) singleFrame
						.findViewById(R.id.rl_item_daily);
				
				RelativeLayout layout = (RelativeLayout) singleFrame
						.findViewById(R.id.rl_selection);
				try {
					// Both strings are parsed with the same pattern and zone. Only days strictly
					// after now are added, so an entry for today whose time has passed is skipped.
					// A parse failure logs and skips that day.
					java.util.Date date1 = baseDateFormat.parse(dataDaily.getFormattedTime());
					java.util.Date date2 = baseDateFormat.parse(currentDate);
					if (date1.after(date2)) {
					day.setText(dateFormat.format(date1).toUpperCase());
					
					// Adds the scaled temperature bar and its labels into this column's container.
					getTemperatureView(i, ll);
					singleFrame.setId(i);
					// The icon name is looked up as a drawable name. getIdentifier returns 0 when
					// there is no match.
					int drawableResourceId = getResources().getIdentifier(dataDaily.getIcon(), "drawable",getActivity().getPackageName());
						icon.setImageResource(drawableResourceId);
						// Precipitation probability is rounded, and 0 shows empty text. For
						// example, "37.5" becomes 38, shown as "38%".
						if(Math.round(Double.parseDouble(dataDaily.getPrecipProbabbility()))!=0)
							txt_precipitation.setText(Math.round(Double.parseDouble(dataDaily.getPrecipProbabbility()))+"%");
						else
							txt_precipitation.setText("");
				
						ll_hsv.addView(singleFrame);
					singleFrame.setAlpha(1.0f);
					// The progress layout is swapped for the scroll view only when the last day is
					// added, which requires that day to pass the date check.
					if (i == totalDataList.get(currentItem).getDailyDataList().size() - 1) {
						ll_pb.setVisibility(View.GONE);
						hsv.setVisibility(View.VISIBLE);
					}}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				singleFrame.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			}
		}
		
	}

	/*
	 * Builds the bar showing a day's min/max temperature, scaled against the
	 * lowest and highest temperature of all days in the forecast.
	 */
	private void getTemperatureView(final int position, final RelativeLayout ll) {
		// A bar view plus max and min labels. These locals shadow the fields of the same names.
		final View view = new View(getActivity());
		final TextView txtMax=new TextView(getActivity());
		final TextView txtMin=new TextView(getActivity());
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
	
		view.setLayoutParams(param);
		final RelativeLayout.LayoutParams txtParamMax = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		txtParamMax.addRule(RelativeLayout.CENTER_HORIZONTAL);
		txtParamMax.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		txtMax.setLayoutParams(txtParamMax);
		final RelativeLayout.LayoutParams txtParamMin = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		txtParamMin.addRule(RelativeLayout.CENTER_HORIZONTAL);
		txtParamMin.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		txtMin.setLayoutParams(txtParamMin);
		
		// A bar height at or below this threshold (70 px on xhdpi/xxhdpi, 50 px otherwise) takes
		// the short-bar placement below.
		final int maxDiff;
		if(getResources().getDisplayMetrics().densityDpi==DisplayMetrics.DENSITY_XHIGH||getResources().getDisplayMetrics().densityDpi==DisplayMetrics.DENSITY_XXHIGH)
			maxDiff=70;
		else
			maxDiff=50;
			// The container's height is known only after layout, so all sizing runs in a global
			// layout listener.
			ViewTreeObserver vto = ll.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				int currentMax = AppUtil.getTemperature(totalDataList.get(currentItem).getDailyDataList().get(position).getTemperatureMax());
				int currentMin = AppUtil.getTemperature(totalDataList.get(currentItem).getDailyDataList().get(position).getTemperatureMin());
				// The forecast-wide min and max start from day 0 and then scan every day, so all
				// bars share one scale.
				int max = AppUtil.getTemperature(totalDataList.get(currentItem).getDailyDataList().get(0).getTemperatureMax());
				int min =AppUtil.getTemperature(totalDataList.get(currentItem).getDailyDataList().get(0).getTemperatureMin());
				for(int i=0;i<totalDataList.get(currentItem).getDailyDataList().size();i++){
					min = Math.min(min, AppUtil.getTemperature(totalDataList.get(currentItem).getDailyDataList().get(i).getTemperatureMin()));
					max	= Math.max(max, AppUtil.getTemperature(totalDataList.get(currentItem).getDailyDataList().get(i).getTemperatureMax()));
				}
				
				int diff = max - min;
				int currentDiff = currentMax - currentMin;
				// Integer scaling: with a container height of 300, a range of 20 to 30 (diff 10)
				// and a day of 22 to 27, the bar height is 300*5/10 = 150.
				int newHeight = (ll.getHeight()* currentDiff) / diff;
				
				ViewTreeObserver obs = ll.getViewTreeObserver();
				view.getLayoutParams().height = newHeight;
				view.getLayoutParams().width = width;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
			
				// calculate top and bottom position of view
				int top = Math.round((((ll.getHeight() - 5) / (float) diff) * (max - currentMax)));
				int bottom =Math.round((((ll.getHeight() - 5) / (float) diff) * (currentMin - min)));
				Log.e("","newHeight >> "+newHeight+" << top >> "+top+" << bottom >> "+bottom+" << min >>"+currentMin);
				
					// The listener removes itself so the bar and labels are added once. The older
					// method name is used below API 16.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						obs.removeOnGlobalLayoutListener(this);
					} else {
						obs.removeGlobalOnLayoutListener(this);
					}
					
					txtMax.setText(currentMax+"\u00B0");
					txtMin.setText(currentMin+"\u00B0");
					txtMax.setTextColor(Color.WHITE);
					txtMin.setTextColor(Color.WHITE);
					// For short bars, a day that holds the forecast's max or min lowers top by 15
					// and raises bottom by 15. Any other day does the reverse.
					if(newHeight<=maxDiff){
						if(currentMax==max){
							top=top-15;
							bottom=bottom+15;
						}else if(currentMin==min){
							top=top-15;
							bottom=bottom+15;
						}else
						{
						top=top+15;
						bottom=bottom-15;
						}
					params.setMargins(0, top, 0, bottom);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					view.setLayoutParams(params);
				// The same top and bottom values are applied as both margins and padding.
				view.setPadding(0, top, 0, bottom);
				view.setBackgroundResource(R.drawable.drawable_rounded_backgroung);
				ll.addView(view);
				
				
				// The max label sits above the bar top: 35 px higher on xhdpi/xxhdpi, 25 px
				// otherwise.
				if(getResources().getDisplayMetrics().densityDpi==DisplayMetrics.DENSITY_XHIGH||getResources().getDisplayMetrics().densityDpi==DisplayMetrics.DENSITY_XXHIGH)
				txtParamMax.setMargins(0, top-35, 0, 0);
				else
				txtParamMax.setMargins(0, top-25, 0, 0);
				txtMax.setLayoutParams(txtParamMax);
				ll.addView(txtMax);
				
				
				if(getResources().getDisplayMetrics().densityDpi==DisplayMetrics.DENSITY_XHIGH||getResources().getDisplayMetrics().densityDpi==DisplayMetrics.DENSITY_XXHIGH)
					txtParamMin.setMargins(0, 0, 0, bottom-10);
				else{
				// Reads the "unit" entry of the first row from WthrDAO.getUtil(), so that row must
				// exist. The value "feh" (case ignored) selects smaller offsets.
				if(WthrDAO.getUtil().get(0).get("unit").equalsIgnoreCase("feh"))
					txtParamMin.setMargins(0, 0, 0, bottom-15);
				else
					txtParamMin.setMargins(0, 0, 0, bottom-20);
				}
				txtMin.setLayoutParams(txtParamMin);
				ll.addView(txtMin);
				
				}else{
					params.setMargins(0, top, 0, bottom);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					view.setLayoutParams(params);
				view.setPadding(0, top, 0, bottom);
				view.setBackgroundResource(R.drawable.drawable_rounded_backgroung);
				ll.addView(view);
				
				
				// For taller bars, the labels are placed inside the bar edges, with offsets that
				// depend on the unit setting and on height thresholds of 100 or 120 px.
				if(WthrDAO.getUtil().get(0).get("unit").equalsIgnoreCase("feh")){
					txtParamMax.setMargins(0, top+5, 0, 0);
					txtMax.setLayoutParams(txtParamMax);
					ll.addView(txtMax);
					
					if(newHeight<=100){
					if(getResources().getDisplayMetrics().densityDpi==DisplayMetrics.DENSITY_XHIGH||getResources().getDisplayMetrics().densityDpi==DisplayMetrics.DENSITY_XXHIGH)
						txtParamMin.setMargins(0, 0, 0, bottom+15);
					else
						txtParamMin.setMargins(0, 0, 0, bottom+10);
					txtMin.setLayoutParams(txtParamMin);
					ll.addView(txtMin);
				}else{
					txtParamMin.setMargins(0, 0, 0, bottom+20);
					txtMin.setLayoutParams(txtParamMin);
					ll.addView(txtMin);
				}
				
				}else{
					if(newHeight<=120){
					txtParamMax.setMargins(0, top, 0, 0);
					txtMax.setLayoutParams(txtParamMax);
					ll.addView(txtMax);
					
					txtParamMin.setMargins(0, 0, 0, bottom+8);
					txtMin.setLayoutParams(txtParamMin);
					ll.addView(txtMin);
				}else{
					txtParamMax.setMargins(0, top+5, 0, 0);
					txtMax.setLayoutParams(txtParamMax);
					ll.addView(txtMax);
				
				txtParamMin.setMargins(0, 0, 0, bottom+8);
				txtMin.setLayoutParams(txtParamMin);
				ll.addView(txtMin);
				}
				}
			}
			}
		});
			
	}

	// Paints the top-to-bottom gradient for the given local hour behind the page image.
	private void setBackGroudTimeZone(int hour) {

		gradientColorsbackground = background.getGradientColorhours(hour);
		GradientDrawable gradient = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				gradientColorsbackground);
		img_viewpager1.setBackgroundDrawable(gradient);
	}

	/*
	 * Get date of current time zone from system given time
	 */
	private String getDateOfCurrentTimeZone(TimeZone tz, int time) {

		// The time argument is in seconds. Multiplying by 1000L in long avoids int overflow, since
		// seconds times 1000 exceed the int range above about 2,147,483 seconds. Any exception
		// leaves the result as "".
		SimpleDateFormat destFormat = new SimpleDateFormat(
				"MM/dd/yyyy HH:mm:ss");
		destFormat.setTimeZone(tz);
		String result = "";
		try {
			Calendar calendar = Calendar.getInstance();

			calendar.setTimeInMillis(time * 1000L);

			java.util.Date date = calendar.getTime();
			destFormat.format(date);
			result = destFormat.format(date);

		} catch (Exception e) {

		}
		return result;
	}
	// Posts the move to the detail pager, using the same extras and transition as the down arrow.
	private void onUpSwipe() {
	    Log.i(logTag, "onUpSwipe!");
	    handler.post(new Runnable() {
			
			@Override
			public void run() {
				
				 startActivity(new Intent(getActivity(), DetailViewPagerActivity.class).putExtra("item", currentItem).putExtra("list", totalDataList).putExtra("uvlist", responseListUV).putExtra("aqilist", responseListAQI));
					
					getActivity().overridePendingTransition(
							R.anim.slide_up_in, R.anim.slide_up_out);
					getActivity().finish();
			}
	    });
	}
	// Posts the move to the info pager, using the same extras and transition as the up arrow.
	private void onDownSwipe() {
	    Log.i(logTag, "onDownSwipe!");
	    handler.post(new Runnable() {
			
			@Override
			public void run() {
				
				 startActivity(new Intent(getActivity(), InfoViewPagerActivity.class).putExtra("item", currentItem).putExtra("list", totalDataList).putExtra("uvlist", responseListUV).putExtra("aqilist", responseListAQI));
					getActivity().overridePendingTransition(
							R.anim.slide_down_out, R.anim.slide_down_in);
					getActivity().finish();
			}
	    });
	}
	
	@Override
	public void onDestroy() {
		// The ad is released before the fragment's own teardown.
		if (mAdView != null) {
			// Call the AdView's destroy() method if necessary, only if you
			// create the AdView programmatically.
			mAdView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Pauses the ad before the fragment pauses.
		if (mAdView != null) {
			// Call the AdView's pause() method if necessary, only if you create
			// the AdView programmatically.
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Call the AdView's resume() method if necessary, only if you create
		// the AdView programmatically.
		if (mAdView != null) {
			mAdView.resume();
		} else {
			adLayout.setVisibility(View.GONE);
		}
	}

	// Maps the four known ad error codes to short text. Any other code gives "".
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

	// Configures a banner with the unit id from resources and a listener that only logs. It
	// attaches the view to adLayout and then loads a request that marks the emulator as a test
	// device.
	private void showAdv() {
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));

		// Set an AdListener for the AdView
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				Log.d("", "onAdClosed");
			}

			@Override
			public void onAdFailedToLoad(int error) {
				String message = "onAdFailedToLoad: "
						+ getErrorReason(error);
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
				.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
		mAdView.loadAd(adRequest);
	}

}
