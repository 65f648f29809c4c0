/*
 * Shows one city's weather page inside a pager, built from the serialized city list and
 * air-quality and UV lists passed in the arguments bundle. updatePage fills the text, the rain or
 * snow overlay and the sound for the current conditions. It then turns the circular seek bar into
 * a 12-hour dial in the city's time zone. Dragging the dial maps each minute to a clock time and
 * shows the first later hourly forecast, plus a sunrise or sunset hint near those times. Almost
 * all state sits in shared fields, so baseDateFormat, isAm and baseClockDate12 must be set by
 * updatePage before any dial callback or helper runs.
 */
package com.oblavio.wthr.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.oblavio.wthr.R;
import com.oblavio.wthr.circuler_seekbar.CircularSeekBar;
import com.oblavio.wthr.dao.WthrDAO;
import com.oblavio.wthr.model.WthrCurrentData;
import com.oblavio.wthr.model.WthrDailyData;
import com.oblavio.wthr.model.WthrHourlyData;
import com.oblavio.wthr.settings.UpgradeActivity;
import com.oblavio.wthr.util.AppUtil;
import com.oblavio.wthr.util.BackgroundColor;
import com.oblavio.wthr.util.CircleView;
import com.oblavio.wthr.util.SnowFallView;
import com.oblavio.wthr.viewpager.GraphViewPagerActivity;
import com.oblavio.wthr.viewpager.InfoViewPagerActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * A fragment whose views, timers, media players and dial state are all fields, written by
 * updatePage, the dial listener and the helpers it calls, so every helper reads whatever the last
 * caller left there.
 */
public class InfoPagerFragment extends Fragment {

	/**
	 * Argument key for the page index; onCreateView copies this index into currentItem, which
	 * selects the city in totalDataList.
	 */
	public static final String ARG_SECTION_NUMBER = "section_number";

	private TextView cityName;
	private TextView country;
	private TextView date1;
	private TextView date2;
	private TextView temperature;
	private TextView wthrdetail;
	private TextView txt_pager1_wthrdetail1;
	/**
	 * Start of the 12-hour half the dial shows: midnight when isAm is true, noon otherwise, on the
	 * city's current date. The dial progress counts minutes from this instant.
	 */
	Date baseClockDate12;
	/**
	 * The real current time in the city's time zone, reparsed on each refresh; dial times earlier
	 * than this are moved to the next day.
	 */
	Date currentDateTime;
	private LinearLayout llSun;
	/**
	 * Selects which half of the day baseClockDate12 stands for; the dial listener flips it when
	 * the pointer wraps past the top of the circle.
	 */
	public boolean isAm = false;
	/**
	 * True when the time picked on the dial was moved to the next day, so sunrise and sunset come
	 * from the second daily entry.
	 */
	public boolean isTomorrow = false;
	public View viewPager1;
	private ImageView img_viewpager1;
	/**
	 * Index of this page's city in totalDataList. InfoViewPagerActivity.currentItem is compared
	 * with it to decide whether sound and thunder may start.
	 */
	public int currentItem = 0;
	private CircularSeekBar csb_pager;
	/**
	 * Icon summary whose overlay is currently drawn; animation2 receives the newly shown summary
	 * and a mismatch rebuilds the overlay.
	 */
	public String animation1 = "";
	public String animation2 = "";
	public MediaPlayer mediaPlayer = new MediaPlayer();
	public MediaPlayer mediaPlayerThunder = new MediaPlayer();
	Handler handler = new Handler();
	int position = 0;
	/**
	 * Taken from the device's 24-hour setting on each updatePage; it picks "HH:mm" or "hh:mm aa"
	 * for the dial and the time row.
	 */
	boolean is24 = false;
	/**
	 * Timer and task that run the thunderstorm flash; every path that changes conditions or leaves
	 * the page cancels both and sets them to null.
	 */
	Timer timer = null;
	TimerTask timerTask = null;
	boolean isRunning = false;
	/**
	 * Shared "MM/dd/yyyy HH:mm:ss" parser and formatter for all time strings in this class;
	 * helpers set its time zone to the city's zone before use.
	 */
	SimpleDateFormat baseDateFormat;
	/**
	 * One entry per city page, each carrying current values, hourly and daily lists, time zone,
	 * country and zip code.
	 */
	ArrayList<WthrCurrentData> totalDataList;
	private AnimationDrawable precipitationAnimation;
	private ImageView img_precipitation;
	private TextView txt_precipitation;
	private TextView txt_feelsLike;
	private ImageView img_feels_like;
	private ImageView img_thunder;

	private int[] gradientColors = null;
	private int[] gradientColorsbackground = null;
	private String currentDeviceFormat = "12";

	private LinearLayout ll_pager1_detail;
	private TextView txtUV;
	private TextView txtAQI;
	private RelativeLayout rl_feedback;
	private RelativeLayout rl_back_list;
	private ImageView img_back_list;
	private ImageView img_up;
	private ImageView img_down;
	BackgroundColor background;
	SnowFallView snowFallView;
	private RelativeLayout container;
	private LinearLayout ll_time;
	private LinearLayout ll_AQI;
	private LinearLayout ll_UV;
	private int minValue = 0;
	/**
	 * Dial range in minutes: 0 to 719 covers one 12-hour half, so 719 is 11:59 past the base time.
	 */
	private int maxValue = 719;
	/**
	 * Progress values before and after the latest drag step, compared by isCompletedCircle to
	 * notice the pointer crossing the top of the dial.
	 */
	private int oldValue = 0;
	private int newValue = 0;
	private boolean isCompleteCircle = false;
	/**
	 * Set when the finger lifts so that progress runnables still queued on the handler do not
	 * overwrite the snap back to the current time.
	 */
	private boolean stopTracking = false;
	private String sunCondition = "rise";
	private TextView txt_pager1_time;
	private TextView txt_sun_condition_display;
	private ImageView img_current;
	private FrameLayout adLayout;
	AdView mAdView;
	/**
	 * Each outer entry is a list of maps whose first map carries "zip_code" plus the AQI or UV
	 * values that displayforUS matches and reads.
	 */
	ArrayList<ArrayList<HashMap<String, String>>> responseListAQI;
	ArrayList<ArrayList<HashMap<String, String>>> responseListUV;
	private int flowType = 0;
	private CircleView cv;
	private int count = 0;
	private Animation cloudAnimation1;
	private Animation cloudAnimation2;
	private Animation cloudAnimation3;
	private Animation cloudAnimation4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_pager1, container, false);
		// The arguments bundle must hold the page number and the three serialized lists under
		// these keys; updatePage indexes totalDataList with this number.
		position = getArguments().getInt(ARG_SECTION_NUMBER);
		totalDataList = (ArrayList<WthrCurrentData>) getArguments().getSerializable("list");
		responseListAQI = (ArrayList<ArrayList<HashMap<String, String>>>) getArguments().getSerializable("listAQI");
		responseListUV = (ArrayList<ArrayList<HashMap<String, String>>>) getArguments().getSerializable("listUV");
		currentItem = position;
		initViewPager(view);
		return view;
	}

	private void initViewPager(View view) {
		container = (RelativeLayout) view.findViewById(R.id.rl_viewpager1);
		rl_feedback = (RelativeLayout) view.findViewById(R.id.rl_feedback);
		viewPager1 = view.findViewById(R.id.viewPager1);
		img_thunder = (ImageView) view.findViewById(R.id.img_thunder);
		cityName = (TextView) view.findViewById(R.id.txt_pager1_cityName);
		country = (TextView) view.findViewById(R.id.txt_pager1_country);
		date1 = (TextView) view.findViewById(R.id.txt_pager1_date1);
		date2 = (TextView) view.findViewById(R.id.txt_pager1_date2);
        txt_pager1_wthrdetail1=(TextView)view.findViewById(R.id.txt_pager1_wthrdetail1);
		img_viewpager1 = (ImageView) view.findViewById(R.id.img_viewpager1);
		csb_pager = (CircularSeekBar) view.findViewById(R.id.csb_pager);
		wthrdetail = (TextView) view.findViewById(R.id.txt_pager1_wthrdetail);
		temperature = (TextView) view.findViewById(R.id.txt_pager1_temp);
		txtUV = (TextView) view.findViewById(R.id.txt_pager1_UV);
		txtAQI = (TextView) view.findViewById(R.id.txt_pager1_AQI);
		cv=(CircleView)view.findViewById(R.id.img_pager1_AQI);
		ll_pager1_detail = (LinearLayout) view.findViewById(R.id.ll_pager1_detail);
		ll_AQI=(LinearLayout)view.findViewById(R.id.ll_AQI);
		ll_UV=(LinearLayout)view.findViewById(R.id.ll_uv);
		llSun = (LinearLayout) view.findViewById(R.id.llSun);
		txt_precipitation = (TextView) view.findViewById(R.id.txt_precipitation);
		txt_feelsLike = (TextView) view.findViewById(R.id.txt_feels_like);
		txt_sun_condition_display=(TextView)view.findViewById(R.id.txt_sun_condition_display);
		img_feels_like = (ImageView) view.findViewById(R.id.img_feels_like);
		img_precipitation = (ImageView) view.findViewById(R.id.img_precipitation);
		txt_pager1_time = (TextView) view.findViewById(R.id.txt_pager1_time);
		ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
		img_current=(ImageView)view.findViewById(R.id.img_pager1_current);
		rl_back_list = (RelativeLayout) view.findViewById(R.id.rl_back_list);
		img_back_list = (ImageView) view.findViewById(R.id.img_back_list);
		img_up = (ImageView) view.findViewById(R.id.img_up);
		img_down = (ImageView) view.findViewById(R.id.img_down);
		adLayout = (FrameLayout) view.findViewById(R.id.adLayout);
		adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mAdView = new AdView(getActivity());
		// The banner is set up before updatePage fills the page, so an ad failure leaves the
		// weather content unaffected.
		showAdv();
		updatePage();
	}

	/**
	 * Rebuilds the whole page for currentItem and can run again on an existing view: it first
	 * stops the flash timer and removes the old overlay so two effects never stack.
	 */
	public void updatePage() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (snowFallView != null) {
			container.removeView(snowFallView);
		}
		Log.e("", "current item in fragment >>> " + currentItem);
		if (Settings.System.getString(getActivity().getContentResolver(), Settings.System.TIME_12_24) != null) {
			currentDeviceFormat = Settings.System.getString(getActivity().getContentResolver(), Settings.System.TIME_12_24);
		}
		// Only is24 drives the displayed time format; it is read again on each call so a changed
		// device setting shows on the next refresh.
		is24 = DateFormat.is24HourFormat(getActivity());

		background = new BackgroundColor();
		Log.e("","totalDataList.get(currentItem).isCurrent() >> "+totalDataList.get(currentItem).isCurrent());
		// Entries marked as current get the marker icon; all others hide it, which matters when
		// the same view is refilled for another city.
		if(totalDataList.get(currentItem).isCurrent()){
			img_current.setVisibility(View.VISIBLE);
		}else {
			img_current.setVisibility(View.GONE);
		}
		// The precipitation icon is a frame animation; setting it as the background and casting it
		// back gives the AnimationDrawable that stopAnimation later stops.
		img_precipitation.setBackgroundResource(R.drawable.precipitation_animation);
		precipitationAnimation = (AnimationDrawable) img_precipitation.getBackground();
		precipitationAnimation.start();

		csb_pager.setVisibility(View.VISIBLE);
		cityName.setText(totalDataList.get(currentItem).getCityName() + ", ");
		country.setText(totalDataList.get(currentItem).getCountry());
		wthrdetail.setText(totalDataList.get(currentItem).getIconSummary());
        txt_pager1_wthrdetail1.setText(totalDataList.get(currentItem).getSummary());
		// Remembers the condition whose overlay is about to be drawn so later dial moves can tell
		// whether the overlay has to change.
		animation1 = totalDataList.get(currentItem).getIconSummary();
		
		currentEffectInBackGround(totalDataList.get(currentItem).getIconSummary());
		
		TimeZone tz = TimeZone.getTimeZone(totalDataList.get(currentItem).getTimezone());
		baseDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		baseDateFormat.setTimeZone(tz);
		// Formats the present moment in the city's zone, so every following step works in that
		// city's wall-clock time, not the device's.
		String currentDate = baseDateFormat.format(new Date().getTime());
		setPointerLable(currentDate);
		// Pinned to Locale.US so the marker is always "AM" or "PM" and the equalsIgnoreCase test
		// holds on devices in other languages.
		SimpleDateFormat fomatterAM_PM = new SimpleDateFormat("aa", Locale.US);
		fomatterAM_PM.setTimeZone(tz);
		Date d = null;
		try {
			d = baseDateFormat.parse(currentDate);
			if (fomatterAM_PM.format(d).equalsIgnoreCase("AM")) {
				isAm = true;
			} else {
				isAm = false;
			}
		} catch (ParseException e2) {
			e2.printStackTrace();
		}

		// Must follow the isAm decision, because getBaseDate picks midnight or noon from it.
		baseClockDate12 = getBaseDate(currentDate);

		try {
			currentDateTime = baseDateFormat.parse(currentDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// Milliseconds divided by 60 and then converted to seconds yields minutes since the base,
		// always between 0 and 719. Example: at 15:30 the base is 12:00, the difference is
		// 12,600,000 ms, divided by 60 is 210,000, and as seconds that is 210.
		int progress = (int) TimeUnit.MILLISECONDS.toSeconds(Math.abs(currentDateTime.getTime() - baseClockDate12.getTime()) / 60L);
		
		
		setPointerText(currentDate);
		// isTomorrow keeps its previous value here; only the dial callbacks reset it, so a refresh
		// after a drag into the next day still reads that day's sun times.
		if (isSunSet_SunRise(currentDate, progress, isTomorrow)) {
			llSun.setVisibility(View.VISIBLE);
		} else {
			llSun.setVisibility(View.GONE);
		}

		// Placing the pointer at the current minute may call onProgressChanged; the runnable it
		// posts still checks stopTracking.
		csb_pager.setProgress(progress);
		setTemperature();
		csb_pager.setPointerImage(getIconName(totalDataList.get(currentItem).getIcon()));

		// Each setting comes from the first map of WthrDAO.getUtil(); here "time" equal to "On"
		// shows the time row.
		if (WthrDAO.getUtil().get(0).get("time").equalsIgnoreCase("On")) {
			ll_time.setVisibility(View.VISIBLE);
		} else {
			ll_time.setVisibility(View.GONE);
		}

		if (WthrDAO.getUtil().get(0).get("homeScreen").equalsIgnoreCase("Show")) {
			rl_back_list.setVisibility(View.VISIBLE);
		} else {
			rl_back_list.setVisibility(View.GONE);
		}
		// Pages outside the United States hide both panels. AQI is INVISIBLE and not GONE, so its
		// space stays reserved. US pages start on the AQI panel and fill it through displayforUS.
		if (!totalDataList.get(currentItem).getCountry().contains("United States")&&!totalDataList.get(currentItem).getCountry().equalsIgnoreCase("US")) {
			ll_UV.setVisibility(View.GONE);
			ll_AQI.setVisibility(View.INVISIBLE);
		} else {
			ll_AQI.setVisibility(View.VISIBLE);
			ll_UV.setVisibility(View.GONE);
			displayforUS();
		}
		// The dial listener previews any time from its position and snaps back to the present when
		// the finger lifts.
		csb_pager.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(final CircularSeekBar seekBar) {
				// Setting this first makes any progress runnable still in the handler queue skip
				// its work, so the reset below is not overwritten by a late preview.
				stopTracking = true;
				wthrdetail.setText(totalDataList.get(currentItem).getIconSummary());
				txt_pager1_wthrdetail1.setText(totalDataList.get(currentItem).getSummary());
				TimeZone tz = TimeZone.getTimeZone(totalDataList.get(currentItem).getTimezone());
				baseDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				baseDateFormat.setTimeZone(tz);
				String currentDate = baseDateFormat.format(new Date().getTime());
				setPointerLable(currentDate);
				SimpleDateFormat fomatterAM_PM = new SimpleDateFormat("aa", Locale.US);
				fomatterAM_PM.setTimeZone(tz);
				Date d = null;
				try {
					d = baseDateFormat.parse(currentDate);
					if (fomatterAM_PM.format(d).equalsIgnoreCase("AM")) {
						isAm = true;

					} else {
						isAm = false;

					}
				} catch (ParseException e2) {
					e2.printStackTrace();
				}

				baseClockDate12 = getBaseDate(currentDate);

				try {
					currentDateTime = baseDateFormat.parse(currentDate);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

				// Same minute calculation as in updatePage, so after the drag the pointer returns
				// to the current time.
				int progress = (int) TimeUnit.MILLISECONDS.toSeconds(Math.abs(currentDateTime.getTime() - baseClockDate12.getTime()) / 60L);
				
				setPointerText(currentDate);

				// The snap-back always shows today, so the sunrise and sunset check uses the first
				// daily entry.
				isTomorrow = false;
				if (isSunSet_SunRise(currentDate, progress, isTomorrow)) {
					llSun.setVisibility(View.VISIBLE);
				} else {
					llSun.setVisibility(View.GONE);
				}

				animation2 = totalDataList.get(currentItem).getIconSummary();
				Log.e("", "animation1 >> " + animation1);
				Log.e("", "animation2 >> " + animation2);

				// A hovered hourly entry may have replaced the overlay; when the present condition
				// differs from the one drawn, the overlay is rebuilt for the present one.
				if (!animation1.equalsIgnoreCase(animation2)) {
					animation2 = animation1;
					container.removeView(snowFallView);
					snowFallView.cancelAnimation();
					currentEffectInBackGround(totalDataList.get(currentItem).getIconSummary());
					animation1 = totalDataList.get(currentItem).getIconSummary();
				}
				csb_pager.setProgress(progress);
				setTemperature();

				csb_pager.setPointerImage(getIconName(totalDataList.get(currentItem).getIcon()));
			}

			@Override
			public void onStartTrackingTouch(CircularSeekBar seekBar) {
				// Records where the drag began so the first progress change can be compared
				// against it for wrapping.
				oldValue = seekBar.getProgress();
				stopTracking = false;
			}

			@Override
			public void onProgressChanged(final CircularSeekBar circularSeekBar, final int progress, final boolean fromUser) {
				// Work is posted to the handler and not done inside the callback, and the runnable
				// captures the progress value of this change.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!stopTracking) {
							newValue = progress;
							String newTime = "";
							// Progress is in minutes; times 60 gives seconds to add to the base.
							// Example: progress 150 with a noon base shows 14:30.
							int addValue = progress * 60;
							TimeZone tz = TimeZone.getTimeZone(totalDataList.get(currentItem).getTimezone());
							baseDateFormat.setTimeZone(tz);
							String currentDate = baseDateFormat.format(new Date().getTime());
							Calendar cal = Calendar.getInstance();
							cal.setTime(baseClockDate12);
							// A jump of more than half the range (719 / 2 = 359 in integer math)
							// means the pointer crossed the top. Example: old 715 and new 3 on an
							// AM base differ by 712, so isAm turns false and 11:55 becomes 12:03.
							if (isCompletedCircle()) {
								Log.e("", "isCompleteCircle");
								// is complted one cicle
								if (isAm) {
									isAm = false;
								} else {
									isAm = true;
								}
							}

							// Rebuilt after the AM/PM toggle so the base reflects the new half
							// before the offset is added.
							baseClockDate12 = getBaseDate(currentDate);
							cal.setTime(baseClockDate12);
							cal.add(Calendar.SECOND, addValue);
							newTime = baseDateFormat.format(cal.getTime());
							// A dial time earlier than now is read as the same clock time
							// tomorrow. Example: now 15:30 with the dial on the AM half at
							// progress 120 gives 02:00 today, which is past, so it becomes 02:00
							// the next day.
							if (isPastDate(currentDateTime, newTime)) {
								isTomorrow = true;
								cal.add(Calendar.DATE, 1);
								newTime = baseDateFormat.format(cal.getTime());
							} else {
								isTomorrow = false;
							}
							// Uses the adjusted time and isTomorrow so the hint comes from the day
							// the dial is showing.
							if (isSunSet_SunRise(newTime, progress, isTomorrow)) {
								llSun.setVisibility(View.VISIBLE);
							} else {
								llSun.setVisibility(View.GONE);
							}
							// Fills the page from the hourly forecast before the labels change;
							// the order only matters for the overlay, which setNewData may
							// replace.
							setNewWeatherData(newTime);
							setPointerLable(newTime);
							setPointerText(newTime);

							oldValue = newValue;
						}
					}
				});

			}
		});

		// The feedback area opens UpgradeActivity with a slide transition.
		rl_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent(getActivity(), UpgradeActivity.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
		});

		// Going back to the list finishes the host activity; the transition is set before finish()
		// is called.
		img_back_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getActivity().overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
				getActivity().finish();
			}
		});

		img_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});

		img_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// Opens the graph pager with the same city index and all three lists, then
				// finishes the host activity, so going back does not return to this pager.
				startActivity(new Intent(getActivity(),GraphViewPagerActivity.class).putExtra("item", currentItem)
						.putExtra("list", totalDataList)
						.putExtra("uvlist", responseListUV)
						.putExtra("aqilist", responseListAQI));
				getActivity().overridePendingTransition(R.anim.slide_up_in,R.anim.slide_up_out);
				getActivity().finish();
			}
		});

		// Tapping the detail row flips between the AQI and UV panels on US pages only; other pages
		// keep both hidden.
		ll_pager1_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// The visible panel decides the direction; visibility is swapped before
					// displayforUS so it fills the panel that is now visible.
					if(ll_AQI.getVisibility()==View.VISIBLE){
						Log.e("", " AQI is VISIBLE ");
						if (totalDataList.get(currentItem).getCountry().contains("United States")||totalDataList.get(currentItem).getCountry().equalsIgnoreCase("US")) {
							ll_AQI.setVisibility(View.GONE);
							ll_UV.setVisibility(View.VISIBLE);
							displayforUS();
							// The outgoing panel turns from 0 to 90 degrees about the X axis while
							// the incoming one turns from 90 to 0, both over 800 ms, so the pair
							// looks like a flip.
							ObjectAnimator animator = ObjectAnimator.ofFloat(ll_AQI, "rotationX", 0, 90);
							animator.setDuration(800);
							animator.setInterpolator(new AccelerateDecelerateInterpolator());
							animator.start();
							animator.addListener(new Animator.AnimatorListener() {
									
								@Override public void onAnimationStart(Animator animator) {}
									
								@Override  public void onAnimationRepeat(Animator animator) {}
									
								@Override public void onAnimationEnd(Animator animator)
								{
									// Once the AQI panel is gone, its rotation returns to 0 so it
									// appears upright the next time it is made visible.
									if(ll_AQI.getVisibility() == View.GONE)
									{
									ObjectAnimator animator1 = ObjectAnimator.ofFloat(ll_AQI, "rotationX", 90, 0);
									animator1.setDuration(800);
									animator1.setInterpolator(new AccelerateDecelerateInterpolator());
									animator1.start();
									}
									
								}
									
								@Override public void onAnimationCancel(Animator animator) 	{}
							});
							ObjectAnimator animator2 = ObjectAnimator.ofFloat(ll_UV, "rotationX", 90, 0);
							animator2.setDuration(800);
							animator2.setInterpolator(new AccelerateDecelerateInterpolator());
							animator2.start();
						}
					}else if (ll_UV.getVisibility()==View.VISIBLE) {
						Log.e("", " UV is VISIBLE ");
						if (totalDataList.get(currentItem).getCountry().contains("United States")||totalDataList.get(currentItem).getCountry().equalsIgnoreCase("US")) {
							ll_UV.setVisibility(View.GONE);
							ll_AQI.setVisibility(View.VISIBLE);	
							displayforUS();
							ObjectAnimator animator = ObjectAnimator.ofFloat(ll_UV, "rotationX", 0, 90);
							animator.setDuration(800);
							animator.setInterpolator(new AccelerateDecelerateInterpolator());
							animator.start();
							ObjectAnimator animator2 = ObjectAnimator.ofFloat(ll_AQI, "rotationX", 90, 0);
							animator2.setDuration(800);
							animator2.setInterpolator(new AccelerateDecelerateInterpolator());
							animator2.start();
						}
					}
					else {
						Log.e("", " NOTHING is VISIBLE ");
					}
			}
		});
	}

	/**
	 * Returns true and writes the hint text when the given time lies within 30 minutes of that
	 * day's sunrise or sunset, before or after. Sunrise is checked first, so it wins when both are
	 * close. The local position shadows the field: 0 reads today's daily entry and 1 tomorrow's.
	 */
	private boolean isSunSet_SunRise(String newTime, int progress,boolean isTomorrow) {
		
		boolean isSet = false;
		int position = 0;
		try{
				 if (isTomorrow) {
						position = 1;
					} else {
						position = 0;
					}
				 //CHECK FOR SUNSET AND SUNRISE
				ArrayList<WthrDailyData> dailyData =  totalDataList.get(currentItem).getDailyDataList();
				 SimpleDateFormat basicFormat =  new SimpleDateFormat("HH:mm");
				 SimpleDateFormat basicFormat1 =  new SimpleDateFormat("hh:mm aa");
				 TimeZone tz = TimeZone.getTimeZone(totalDataList.get(currentItem).getTimezone());
				 baseDateFormat.setTimeZone(tz);
				 basicFormat.setTimeZone(tz);
				 basicFormat1.setTimeZone(tz);
				 Date currentDate;
				 Date newDate;
				 int size = dailyData.size();
				 // With an empty daily list, no hint is shown and false is returned.
				 if(size>0){
						currentDate = baseDateFormat.parse(newTime);
						
						// A missing sunrise in the daily entry falls back to the city's
						// current-data sunrise string.
						if(dailyData.get(position).getFormattedSunriseTime()!=null){
							newDate =  baseDateFormat.parse(dailyData.get(position).getFormattedSunriseTime());	
						}else{
							newDate =  baseDateFormat.parse(totalDataList.get(currentItem).getFormattedSunrise());	
						}
						
						// Same minute calculation as the dial, taken as an absolute value.
						// Example: dial at 06:10 and sunrise at 06:25 give 15, and 15 + 30 = 45 is
						// at most 60, so "Sunrise at 06:25" is shown.
						int value = (int) TimeUnit.MILLISECONDS.toSeconds(Math.abs(newDate.getTime() - currentDate.getTime()) / 60L);
						
						if(value+30<=60){
							if(is24){
								txt_sun_condition_display.setText("Sunrise at "+basicFormat.format(newDate));	
							}else {
								txt_sun_condition_display.setText("Sunrise at "+basicFormat1.format(newDate));
							}
							
							isSet = true;
							return isSet;
						}else {
							//getSunSet Time
							if(dailyData.get(position).getFormattedSunsetTime()!=null){
								newDate =  baseDateFormat.parse(dailyData.get(position).getFormattedSunsetTime());	
							}else{
								newDate =  baseDateFormat.parse(totalDataList.get(currentItem).getFormattedSunset());	
							}
							
							value = (int) TimeUnit.MILLISECONDS.toSeconds(Math.abs(newDate.getTime() - currentDate.getTime()) / 60L);
							// The window is the same 30 minutes as for sunrise; a parse error in
							// any time string is logged and the result stays false.
							if(value+30<=60){
								if(is24){
									txt_sun_condition_display.setText("Sunset at "+basicFormat.format(newDate));	
								}else {
									txt_sun_condition_display.setText("Sunset at "+basicFormat1.format(newDate));	
								}
								
								isSet = true;
								return isSet;
							}
						}
					}
			}catch(ParseException e){
				e.printStackTrace();
			}
		
		return isSet;
	}

	/**
	 * Matches keywords in the upper-cased condition text to pick a looping sound. Light rain is
	 * chosen before plain rain, and snow and fog-like conditions each have their own clip.
	 */
	public void playBeep(String weather) {
		try {
			Log.e("","in play media");
			// The old player is released and a fresh one assigned before any match, so two ambient
			// loops never play together.
			if (mediaPlayer != null) {
				Log.e("","in play media 1");
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.setLooping(false);
				}
				mediaPlayer.release();
				mediaPlayer = new MediaPlayer();

			}
			// Sound plays only for the page the pager reports as current, so neighbouring pages
			// stay silent. The previous player is stopped, released and replaced first.
			if (InfoViewPagerActivity.currentItem == currentItem) {
				if (weather.contains("RAIN") || weather.contains("DRIZZLE ")) {
					if (weather.contains("LIGHT") || weather.contains("LIGHTLY")	|| weather.contains("LT")) {
						mediaPlayer = MediaPlayer.create(getActivity().getApplicationContext(), R.raw.rain_light);
						mediaPlayer.setLooping(true);
						mediaPlayer.start();
					} else {
						mediaPlayer = MediaPlayer.create(getActivity().getApplicationContext(), R.raw.rain);
						mediaPlayer.setLooping(true);
						mediaPlayer.start();
					}
				}

				else if (weather.contains("SNOW") || weather.contains("FLURRIES ")) {
		
					mediaPlayer = MediaPlayer.create(getActivity().getApplicationContext(), R.raw.snow);
					mediaPlayer.setLooping(true);
					mediaPlayer.start();
					
				}
				else if (weather.contains("FOG") || weather.contains("MIST") || weather.contains("SMOKE")
						|| weather.contains("DUST")) {
					
						mediaPlayer = MediaPlayer.create(getActivity().getApplicationContext(), R.raw.wind);
						mediaPlayer.setLooping(true);
						mediaPlayer.start();
					
				} else {
					// No keyword matched, so the fresh player is stopped and reset and stays
					// silent.
					Log.e("","in play media 2");
					mediaPlayer.stop();
					mediaPlayer.setLooping(false);
					mediaPlayer.reset();
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    // Stops this page's sound and thunder when it is swiped away while its view is shown;
	    // updatePage starts them again when the page is selected.
	    if ( isVisible() && !isVisibleToUser) {
	        if(mediaPlayer!=null){
				mediaPlayer.stop();
	        }
	        if (timer != null) {
	        	timer.cancel();
	        	timer = null;
	        }
	        if (mediaPlayerThunder != null && mediaPlayerThunder.isPlaying()) {
	        	mediaPlayerThunder.stop();
	        }
	    }
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    	// The players are released and the fields cleared; their callers check for null.
    	if (mediaPlayer != null) {
    		mediaPlayer.stop();
    		mediaPlayer.reset();
    		mediaPlayer.release();
    		mediaPlayer = null;
    	}
    	if (mediaPlayerThunder != null) {
    		mediaPlayerThunder.stop();
    		mediaPlayerThunder.reset();
    		mediaPlayerThunder.release();
    		mediaPlayerThunder = null;
    	}
    	if(timer != null){
    		timer.cancel();
    		timer = null;
    	}
    	if(timerTask != null){
    		timerTask.cancel();
    		timerTask = null;
    	}
    }

	/**
	 * Draws the overlay for the given condition and then starts its sound when the "sound" setting
	 * is "On". Callers remove the previous overlay before calling, and this method replaces
	 * snowFallView.
	 */
	private void currentEffectInBackGround(String weather) {
		weather = weather.toUpperCase();
		Log.e("","Weather condition >> "+weather);
		// Any earlier timer and its thunder are stopped first, so only one flash loop runs per
		// fragment and none outlives a change to another condition.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		} 
		if (mediaPlayerThunder != null && mediaPlayerThunder.isPlaying()) {
			mediaPlayerThunder.stop();
		}
		// Thunderstorms reuse the light-rain overlay and add a repeating flash and thunder sound
		// driven by a Timer, on the page the pager reports as current only, as for playBeep.
		if(weather.contains("THUNDERSTORM")){
			// Renaming the condition also changes the sound: playBeep later receives "LIGHT RAIN"
			// and picks the light-rain clip.
			weather = "LIGHT RAIN";
			Log.e("","in thunder storm ...");
			flowType = 1;
			snowFallView = new SnowFallView(getActivity(), weather);
			container.addView(snowFallView);
			if (InfoViewPagerActivity.currentItem == currentItem) {
				// Runs only when this page is the pager's current one, so neighbouring fragments
				// that were created in advance do not flash or thunder.
				timer = new Timer();
				// flash the thunder overlay every 7 seconds
				timerTask = new TimerTask() {
	
					@Override
					public void run() {
						Log.e("","in timer ....");
						// TimerTask runs on the Timer's own thread; posting to the handler created
						// with the fragment moves the view changes back onto that handler's
						// thread.
						handler.post(new Runnable() {
	
							@Override
							public void run() {
								// The "sound" setting is read again on every flash, so turning
								// sound off takes effect on the next flash.
								if(WthrDAO.getUtil().get(0).get("sound").equalsIgnoreCase("On")){
									playThunder();
								}
								img_thunder.setVisibility(View.VISIBLE);
								img_thunder.setBackgroundColor(Color.parseColor("#80ffffff"));
								// Each flash shows a translucent overlay fading from 0.8 to 0
								// opacity over 3000 ms; the end listener clears and hides it well
								// before the next flash.
								AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.8f, 0.0f);
						        alphaAnimation1.setDuration(3000);
						        img_thunder.setAnimation(alphaAnimation1);
						        alphaAnimation1.start();
						        alphaAnimation1.setAnimationListener(new Animation.AnimationListener() {
	
									@Override
									public void onAnimationStart(Animation animation) {
									
									}
	
									@Override
									public void onAnimationEnd(Animation animation) {
										img_thunder.setBackgroundResource(0);
										img_thunder.setVisibility(View.GONE);
								
									}
	
									@Override
									public void onAnimationRepeat(Animation animation) {
									
									}
								});
							}
						});
					}
				};
				// A delay of 0 makes the first flash fire at once instead of after the first
				// period.
				timer.schedule(timerTask, 0, 7000);
			}
			
		}else if (weather.contains("RAIN") || weather.contains("DRIZZLE ")) {
			// Light or unlabelled rain and snow get flow type 0, heavy types 1; the SnowFallView
			// gets the full upper-cased condition text.
			if (weather.contains("LIGHT") || weather.contains("LIGHTLY")
					|| weather.contains("LT")) {
				flowType = 0;
			} else if (weather.contains("HEAVY") || weather.contains("HEAVILY")
					|| weather.contains("HV")) {
				flowType = 1;
			}else {
				flowType = 0;
			}
			snowFallView = new SnowFallView(getActivity(), weather);
			container.addView(snowFallView);
		} else if (weather.contains("SNOW") || weather.contains("FLURRIES ")) {
			if (weather.contains("LIGHT") || weather.contains("LIGHTLY")
					|| weather.contains("LT")) {
				flowType = 0;
			} else if (weather.contains("HEAVY") || weather.contains("HEAVILY")
					|| weather.contains("HV")) {
				flowType = 1;
				
			}else {
				flowType = 0;
			}
			snowFallView = new SnowFallView(getActivity(), weather);
			container.addView(snowFallView);
		}
		else {
			// Other conditions add no overlay, yet snowFallView still gets a non-null view, so the
			// later removeView and cancelAnimation calls in the dial listener and setNewData have
			// an object to act on.
			snowFallView = new SnowFallView(getActivity(), "");
			container.removeView(snowFallView);
			snowFallView.cancelAnimation();
		}
		// The condition text passed on here is the possibly renamed one, upper-cased again.
		if(WthrDAO.getUtil().get(0).get("sound").equalsIgnoreCase("On")){
			playBeep(weather.toUpperCase());
		}
	}
	
	/**
	 * Called from the flash runnable; a failure to create or start the player is logged and does
	 * not stop the flash.
	 */
	private void playThunder() {
		try {
			if (mediaPlayerThunder.isPlaying()) {
				mediaPlayerThunder.stop();
			}
			mediaPlayerThunder.release();

			// Each flash creates a new looping player, after stopping and releasing the last one.
			mediaPlayerThunder = MediaPlayer.create(getActivity().getApplicationContext(), R.raw.thunder);
			mediaPlayerThunder.setLooping(true);
			mediaPlayerThunder.start();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Finds the first hourly entry at least one full minute after the dial time and shows it.
	 * Example: dial 14:40 with entries at 14:00 and 15:00 skips 14:00 and shows 15:00. If no entry
	 * is later, the page is left unchanged.
	 */
	private void setNewWeatherData(String newTime) {
		ArrayList<WthrHourlyData> hourlyData = totalDataList.get(currentItem).getHourlyDataList();
		TimeZone tz = TimeZone.getTimeZone(totalDataList.get(currentItem).getTimezone());
		baseDateFormat.setTimeZone(tz);
		for(int i =0; i<hourlyData.size(); i++){
			try {
				Date currentDate = baseDateFormat.parse(newTime);
				Date newDate = baseDateFormat.parse(hourlyData.get(i).getFormattedTime());
				// Integer division truncates toward zero, so an entry less than a minute ahead
				// counts as 0 and is skipped.
				if(TimeUnit.MILLISECONDS.toSeconds((newDate.getTime()-currentDate.getTime()) / 60L) >0){
					setNewData(hourlyData.get(i));
					break;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows an hourly entry in place of the current values and swaps the overlay when its
	 * condition differs from the one drawn.
	 */
	private void setNewData(WthrHourlyData wthrHourlyData) {
		// The temperature string is parsed as float and cut to int for the colour lookup. Example:
		// "21.7" becomes 21.
		gradientColors = background.getGradientColor((int) Float.parseFloat(wthrHourlyData.getTemperature()));
		temperature.setText(AppUtil.getTemperatureFormatted(wthrHourlyData.getTemperature()));
		csb_pager.setCircleFillColor(gradientColors, new float[] { 0.0f, 1.0f});

		// A missing precipitation value shows "0%"; otherwise the value is rounded. Example:
		// "37.6" shows "38%".
		if(wthrHourlyData.getPrecipitation()!=null){
			txt_precipitation.setText(String.format("%d", Math.round(Float.parseFloat(wthrHourlyData.getPrecipitation())))+ "%");
		}else {
			txt_precipitation.setText(String.format("%d", 0)+ "%");
		}
        // With the "inApp" setting equal to "0" the feels-like row is hidden; otherwise it is
        // filled and its visibility is left unchanged.
        if (WthrDAO.getUtil().get(0).get("inApp").equalsIgnoreCase("0")) {
            txt_feelsLike.setVisibility(View.GONE);
            img_feels_like.setVisibility(View.GONE);
		} else {
            txt_feelsLike.setText(AppUtil.getTemperatureFormatted(wthrHourlyData.getFeelsLike()));
		}
		wthrdetail.setText(wthrHourlyData.getSummary());
        txt_pager1_wthrdetail1.setText(wthrHourlyData.getSummary());
		csb_pager.setPointerImage(getIconName(wthrHourlyData.getIcon()));
		
		animation2 = wthrHourlyData.getIcon_summary();
		Log.e("", "animation1 >> " + animation1);
		Log.e("", "animation2 >> " + animation2);

		if (!animation1.equalsIgnoreCase(animation2)) {
			animation2 = animation1;
			container.removeView(snowFallView);
			snowFallView.cancelAnimation();
			currentEffectInBackGround(wthrHourlyData.getIcon_summary());
			animation1 = wthrHourlyData.getIcon_summary();
		}
	}

	/**
	 * The "EEE,MMM dd" pattern puts a comma after the weekday, so the split sends the weekday to
	 * date1 and the month and day to date2, both upper-cased.
	 */
	private void setPointerLable(String newTime) {
		SimpleDateFormat format = new SimpleDateFormat("EEE,MMM dd");
		TimeZone tz = TimeZone.getTimeZone(totalDataList.get(currentItem).getTimezone());
		format.setTimeZone(tz);
		Date currentDate = new Date();
		try {
			currentDate = baseDateFormat.parse(newTime);
			String resultDate = format.format(currentDate);
			date1.setText(resultDate.split(",")[0].toUpperCase() + " ");
			date2.setText(resultDate.split(",")[1].toUpperCase());
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the parsed time is strictly before currentDate; an unparsable string counts
	 * as not past.
	 */
	private boolean isPastDate(Date currentDate, String newTime) {
		try {
			Date newDate = baseDateFormat.parse(newTime);
			if (newDate.before(currentDate)) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * True when consecutive progress values differ by more than 359 in either direction, a jump
	 * only possible when the pointer crosses the top of the dial.
	 */
	private boolean isCompletedCircle() {
		if (oldValue - newValue > ((maxValue - minValue) / 2)) {
			isCompleteCircle = true;
		} else {
			isCompleteCircle = false;
			if (newValue - oldValue > ((maxValue - minValue) / 2)) {
				isCompleteCircle = true;
			} else {
				isCompleteCircle = false;
			}
		}
		return isCompleteCircle;
	}

	/**
	 * Writes the time in the chosen format to both the dial pointer and the time row, then
	 * recolours the background for the hour. If parsing fails, d stays the device's current time.
	 */
	private void setPointerText(String currentDate) {
		SimpleDateFormat format24 = new SimpleDateFormat("HH:mm");
		SimpleDateFormat format12 = new SimpleDateFormat("hh:mm aa");
		TimeZone tz = TimeZone.getTimeZone(totalDataList.get(currentItem).getTimezone());
		format24.setTimeZone(tz);
		format12.setTimeZone(tz);
		Date d = new Date();
		if (is24) {
			try {
				d = baseDateFormat.parse(currentDate);
				csb_pager.setPointerText(format24.format(d));
				txt_pager1_time.setText(format24.format(d));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {

			try {
				d = baseDateFormat.parse(currentDate);
				csb_pager.setPointerText(format12.format(d));
				txt_pager1_time.setText(format12.format(d));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// The hour always comes from the 24-hour format, so setBackGroudTimeZone receives 0 to 23
		// whatever the display format.
		int time = Integer.valueOf(format24.format(d).split(":")[0]);
		setBackGroudTimeZone(time);

	}

	/**
	 * Keeps the "MM/dd/yyyy" part of the given time and sets the clock to noon or midnight
	 * according to isAm, parsed in baseDateFormat's current zone. On a parse error the device's
	 * current time is returned.
	 */
	private Date getBaseDate(String currentDate) {
		String dateString;
		Date convertedDate = new Date();
		if (!isAm) {
			dateString = currentDate.split(" ")[0] + " 12:00:00";
		} else {
			dateString = currentDate.split(" ")[0] + " 00:00:00";
		}
		try {
			convertedDate = baseDateFormat.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return convertedDate;
	}

	/**
	 * Shows the city's current temperature, gradient, precipitation and feels-like values; the
	 * dial callbacks call it again to undo an hourly preview.
	 */
	private void setTemperature() {
		gradientColors = background.getGradientColor((int) Float.parseFloat(totalDataList.get(currentItem).getTemperature()));
		temperature.setText(AppUtil.getTemperatureFormatted(totalDataList.get(currentItem).getTemperature()));
		if (gradientColors != null) {
			csb_pager.setCircleFillColor(gradientColors, new float[] { 0.0f, 1.0f });
		}
		txt_precipitation.setText(String.format("%d", Math.round(Float.parseFloat(totalDataList.get(currentItem).getPrecipitation())))+ "%");
        if (WthrDAO.getUtil().get(0).get("inApp").equalsIgnoreCase("0")) {
            txt_feelsLike.setVisibility(View.GONE);
            img_feels_like.setVisibility(View.GONE);
		} else {
            txt_feelsLike.setText(AppUtil.getTemperatureFormatted(totalDataList.get(currentItem).getFeelsLike()));
		}
	}

	/**
	 * Last hour whose background was drawn; starting at -1 makes the first call always draw.
	 */
	private int changedHour = -1;

	/**
	 * Redraws the top-to-bottom hour gradient and fades it in only when the hour changes, so
	 * dragging within one hour does not restart the fade.
	 */
	private void setBackGroudTimeZone(int hour) {
		if (changedHour != hour) {
			changedHour = hour;
			Animation fadeIn = AnimationUtils.loadAnimation(getActivity(),R.anim.fade_in);
			gradientColorsbackground = background.getGradientColorhours(hour);
			GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColorsbackground);
				img_viewpager1.setBackgroundDrawable(gradient);
			img_viewpager1.startAnimation(fadeIn);
			fadeIn.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}
	}

	/**
	 * Returns the icon hint unchanged, so the seek bar receives the raw icon value from the data.
	 */
	private String getIconName(String iconhint) {
		return iconhint;

	}

	/**
	 * Stops the frame animation started in updatePage; calling it before updatePage has run would
	 * find precipitationAnimation null.
	 */
	public void stopAnimation() {
		precipitationAnimation.stop();
	}

	/**
	 * Looks up the current city's zip code in the list for whichever panel is visible and writes
	 * its text. The other panel's flag stays false, so its text is set to "NA", and the AQI circle
	 * hides unless an AQI match was found.
	 */
	public void displayforUS(){
		
		
		boolean uvFound = false;
		boolean aqiFound = false;
		if(ll_AQI.getVisibility() == View.VISIBLE){
			for(int i =0; i<responseListAQI.size(); i++){
				Log.e(""," get here in AQI display ");
				if(responseListAQI.size() > 0){
					Log.e("","totalDataList.get(currentItem).getZipCode() >> "+totalDataList.get(currentItem).getZipCode());
					Log.e("","responseListAQI.get(i).get(0).get(\"zip_code\") >> "+responseListAQI.get(i).get(0).get("zip_code"));
					// Only the first map of each entry is compared, case-insensitively; the first
					// matching entry wins and its index goes to getAQIData.
					if(totalDataList.get(currentItem).getZipCode().equalsIgnoreCase(responseListAQI.get(i).get(0).get("zip_code"))){
						cv.setVisibility(View.VISIBLE);
						aqiFound=true;
						txtAQI.setText(getAQIData(i));
						break;
					}else {
						aqiFound=false;
					}
				}else {
					aqiFound=false;
				}
					
			}
		}else if (ll_UV.getVisibility() == View.VISIBLE) {
			
				// Same search for UV: the first entry whose zip code matches fills the UV text.
				for(int i =0; i<responseListUV.size(); i++){
					if(responseListUV.size() > 0){
						if(totalDataList.get(currentItem).getZipCode().equalsIgnoreCase(responseListUV.get(i).get(0).get("zip_code"))){
							uvFound = true;
							txtUV.setText(getUVData(i));
							break;
						}else {
							uvFound= false;
						}
					}else {
						uvFound= false;
					}
				}
		}
		if(!uvFound){
			txtUV.setText("UV : NA");
		}
		if(!aqiFound){
			txtAQI.setText("AQI : NA");
			cv.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Buckets the UV index, for example 6 gives "UV : 6 (High)". A value that is not a number
	 * throws from parseInt and is not caught here.
	 */
	private CharSequence getUVData(int pos) {
		String text = "";
			int index =  Integer.parseInt(responseListUV.get(pos).get(0).get("UV_INDEX"));
				if (index <= 2) {
					text ="UV : "+index+" (Low)";
				} else if (index >= 3 && index <= 5) {
					text = "UV : "+index+" (Moderate)";
				}else if (index >= 6 && index <= 7) {
					text = "UV : "+index+" (High)";
				}else  if (index >= 8 && index <= 10) {
					text = "UV : "+index+" (Very High)";
				}else  if (index >= 11) {
					text ="UV : "+index+" (Extreme)";
				}
		
		return text;
	}

	/**
	 * Maps the category name to a fixed circle colour and a label that includes the numeric AQI.
	 * An unknown name gives "AQI : NA" and leaves the circle colour as it was.
	 */
	private CharSequence getAQIData(int pos) {
		String name = responseListAQI.get(pos).get(0).get("Name");
		String AQIData = "";
		int AQI = Integer.parseInt(responseListAQI.get(pos).get(0).get("AQI"));
		int color=0;
			if (name.equalsIgnoreCase("Good")) {
				color =  Color.parseColor("#00e400");
				cv.setBackgroundColor(color);
				AQIData ="AQI : "+ AQI + " (Good)";
			} else if (name.equalsIgnoreCase("Moderate")) {
				color = Color.parseColor("#ffff00");
				cv.setBackgroundColor(color);
				AQIData = "AQI : "+ AQI + " (Moderate)";
			}else if (name.equalsIgnoreCase("Unhealthy for Sensitive Groups")) {
				
				color =  Color.parseColor("#ff7e00");
				cv.setBackgroundColor(color);
				 AQIData = "AQI : "+ AQI + " (Unhealthy for Sensitive Groups)";
				
			}else  if (name.equalsIgnoreCase("Unhealthy")) {
				color = Color.parseColor("#ff0000");
				cv.setBackgroundColor(color);
			
				AQIData = "AQI : "+ AQI + " (Unhealthy)";
			}else if (name.equalsIgnoreCase("Very Unhealthy")) {
				color =  Color.parseColor("#99004c");
				cv.setBackgroundColor(color);
				
				AQIData = "AQI : "+ AQI + " (Very Unhealthy)";
			}else  if (name.equalsIgnoreCase("Hazardous")) {
				color =  Color.parseColor("#7e0023");
				cv.setBackgroundColor(color);
				
				AQIData = "AQI : "+ AQI + " (Hazardous)";
			}else {
				AQIData = "AQI : NA";
			}
		
		return AQIData;
	}

	/**
	 * The banner is paused before the fragment pauses and resumed after it resumes.
	 */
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
		if (mAdView != null) {
            mAdView.resume();
        }else {
			// Without an ad view, the ad area is hidden so it takes no space.
			adLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Turns the four known ad error codes into text for the log; any other code gives an empty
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
	 * Sets up the banner size and the unit id from resources; the listener only logs ad events.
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
			public void onAdFailedToLoad(int errorCode) {
				String errorMessage = "onAdFailedToLoad: "
						+ getErrorReason(errorCode);
				Log.d("", errorMessage); 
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
		
		// The view is added to the layout before the request is sent. The request lists test
		// devices, then loadAd starts loading.
		adLayout.addView(mAdView);
		AdRequest adRequest = new AdRequest.Builder()
		 .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE") 
		.build();
		mAdView.loadAd(adRequest);
	}
}
