/*
 * Drives a home-screen widget that shows up to five forecast days for one saved city at a time and
 * steps through the saved cities when the city name is tapped. A refresh tap, the hourly alarm, a
 * first city-name tap or a system update resets the shared static state, reloads the saved rows
 * from WthrDAO and starts a chain of AsyncCaller requests, one row at a time. Each result reaches
 * onResponse on the worker thread, which stores it, re-parses every stored result through
 * refreshListOpenWeatherDaily, rebuilds the per-city list in setData, redraws through
 * updateAppWidget and pushWidgetUpdate, then starts the request for the next row. State is kept in
 * static fields because each broadcast reaches a new provider object, while the request chain
 * keeps using the object that started it.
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
import com.oblavio.wthr.model.WthrDailyData;
import com.oblavio.wthr.storage.SharedPreferenceUtil;
import com.oblavio.wthr.util.AppUtil;
import com.oblavio.wthr.util.CrashReportHandler;
import com.oblavio.wthr.util.GPSTracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.ParseException;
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
 * Receives the widget broadcasts and is also the HttpCallback for its own requests, so onResponse
 * runs on the AsyncCaller worker thread, not on the main thread.
 */
public class LargeAppWidgetDaily extends AppWidgetProvider implements
		HttpCallback {

	/**
	 * Broadcast action sent by the refresh button; onReceive starts a new fetch cycle for it
	 * unless inRefresh is set.
	 */
	public static String REFRESH_BUTTON = "REFRESH.WTHR.WIDGET_BUTTON_LARGE_DAILY";
	/**
	 * Broadcast action sent by a tap on the city name: it starts a fetch when nothing is loaded
	 * yet, and otherwise advances cnt to the next city.
	 */
	public static String WIDGET_NEW_DATA = "NEW_LIST.WTHR.WIDGET_BUTTON_LARGE_DAILY";
	/**
	 * Action broadcast by the hourly alarm that AppWidgetAlarm schedules; it is handled like a
	 * refresh but without the inRefresh guard.
	 */
	public static final String ACTION_AUTO_UPDATE = "WTHR_AUTO_UPDATE_LARGE_DAILY";

	/**
	 * One display entry per saved row, rebuilt wholesale by setData after each response;
	 * pushWidgetUpdate shows only the entry at index cnt.
	 */
	private static ArrayList<WthrCurrentData> arrayCurrentList = new ArrayList<WthrCurrentData>();
	/**
	 * Saved rows from WthrDAO.getCityLatLng, reloaded at the start of each cycle; their order sets
	 * the order of requests and of display. A row whose lat or lng equals NA, in any case, is
	 * never requested.
	 */
	private static ArrayList<HashMap<String, String>> dbList = new ArrayList<HashMap<String, String>>();
	/**
	 * Forecast lists parsed from responseListDaily, one per parsed response;
	 * refreshListOpenWeatherDaily fills it and setData empties it again, since every response
	 * re-parses the whole set.
	 */
	private static ArrayList<ArrayList<WthrDailyData>> arrayDailyList = new ArrayList<ArrayList<WthrDailyData>>();

	/**
	 * Results of the current cycle, one map per finished request with the keys lat, lng and
	 * response; a failed request stores an empty response string.
	 */
	private static ArrayList<HashMap<String, String>> responseListDaily = new ArrayList<HashMap<String, String>>();
	private static ArrayList<ArrayList<WthrDailyData>> tempResponseDailyList = new ArrayList<ArrayList<WthrDailyData>>();
	private static ArrayList<WthrCurrentData> tempResponseCurrentList = new ArrayList<WthrCurrentData>();

	/**
	 * Layout shared by onReceive, updateAppWidget and pushWidgetUpdate; onReceive and
	 * updateAppWidget each replace it with a fresh RemoteViews, so whichever ran last decides what
	 * is pushed.
	 */
	private static RemoteViews views;
	/**
	 * Set only when the refresh button starts a request; cleared when updateAppWidget draws a
	 * message, when pushWidgetUpdate draws a city, and by setCrashLogHandler. While it is set,
	 * refresh taps are ignored and city-name taps show a toast.
	 */
	private static boolean inRefresh = false;
	/**
	 * The instance fields from here on belong to the provider object that handled the broadcast;
	 * AsyncCaller and onResponse use that object's copies.
	 */
	private AppWidgetManager appWidgetManager;
	private int appWidgetId;
	/**
	 * Target of AsyncCaller's result; it is set to this provider before every request.
	 */
	private HttpCallback cb;
	private AsyncCaller asyncCaller = null;
	/**
	 * Reset by the worker before each request and passed to onResponse; true when the HTTP call
	 * threw.
	 */
	private boolean isException;
	/**
	 * Request URL under construction, rebuilt for every request.
	 */
	private StringBuilder builder;
	/**
	 * True when the first request of a cycle went to row 1 instead of row 0; onResponse then scans
	 * one index further along, and setData gives row 0 no placeholder.
	 */
	private static boolean skipped = false;

	/**
	 * Index into arrayCurrentList of the city on screen; a city-name tap advances it, and refresh,
	 * the alarm and onDisabled reset it to 0.
	 */
	private static int cnt = 0;
	/**
	 * Number of requests started in this cycle; onResponse parses once the stored results reach
	 * this count, and it uses the count as the index from which to resume scanning dbList.
	 */
	private static int cntDaily = 0;
	private Context context;
	/**
	 * Last fix from GPSTracker; it is reset before each new lookup.
	 */
	private Location location;
	/**
	 * Whether GPSTracker reported on the last broadcast that it can get a location; without it, a
	 * cycle started from onReceive passes over row 0.
	 */
	private static boolean isLocation = false;
	private static int TIMEOUT = 5000;
	/**
	 * Gate on request results: doInBackground only makes its request, and onResponse only accepts
	 * a result, while this is true. Each cycle clears it and sets it again just before its first
	 * request.
	 */
	public static boolean running = false;

	/**
	 * For each widget id, resets the cycle state, reloads the rows and starts the first request:
	 * row 0 if it has both coordinates, otherwise row 1 with skipped set. Rows past index 1 never
	 * start a chain here. When no row can start one, or the device is offline, updateAppWidget
	 * draws a message instead. Unlike onReceive, this path does not look at the GPS flag.
	 */
	@Override
	public void onUpdate(final Context context,
			final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		this.context = context;
		this.appWidgetManager = appWidgetManager;
		final int N = appWidgetIds.length;
		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		for (int i = 0; i < N; i++) {
			// Records whether a request was started, so that the message path runs when none was.
			boolean isLocationFond = false;
			responseListDaily.clear();
			cntDaily = 0;
			skipped = false;
			running = false;
			arrayDailyList.clear();
			arrayCurrentList.clear();
			appWidgetId = appWidgetIds[i];
			dbList.clear();
			dbList.addAll(WthrDAO.getCityLatLng());
			if (NetworkUtil.isOnline(context)) {
				if (arrayCurrentList.size() > 0 && views != null) {
					pushWidgetUpdate(context, views);
					continue;
				} else {
					for (int j = 0; j < dbList.size(); j++) {
						if (j == 0) {
							if (!dbList.get(j).get("lat")
									.equalsIgnoreCase("NA")
									&& !dbList.get(j).get("lng")
											.equalsIgnoreCase("NA")) {
								cntDaily++;
								isLocationFond = true;
								cb = LargeAppWidgetDaily.this;
								// running has to be true before execute, because doInBackground
								// returns at once without it.
								running = true;
								asyncCaller = new AsyncCaller();
								asyncCaller.execute("2", dbList.get(j).get(
										"lat"), dbList.get(j).get("lng"));
								break;
							}
						} else if (j == 1) {
							if (!dbList.get(j).get("lat")
									.equalsIgnoreCase("NA")
									&& !dbList.get(j).get("lng")
											.equalsIgnoreCase("NA")) {
								cntDaily++;
								isLocationFond = true;
								cb = LargeAppWidgetDaily.this;
								// Row 0 was passed over, so onResponse has to resume one index
								// further along.
								skipped = true;
								running = true;
								asyncCaller = new AsyncCaller();
								asyncCaller.execute("2", dbList.get(j).get(
										"lat"), dbList.get(j).get("lng"));
								break;
							}
						}
					}
				}
				if (!isLocationFond)
					LargeAppWidgetDaily.updateAppWidget(context,
							appWidgetManager, appWidgetId);
			} else {
				LargeAppWidgetDaily.updateAppWidget(context, appWidgetManager,
						appWidgetIds[i]);
			}
		}
		// Runs after every id has been handled; its thread also clears inRefresh.
		setCrashLogHandler();
	}

	/**
	 * Draws the city at index cnt into the given layout and sends it to every instance of this
	 * provider. An entry with a null icon summary, a city name of NA or the summary No Information
	 * Found shows that text under the city name; otherwise forecast days 1 to 5 fill slots 1 to 5.
	 * With an empty list, or cnt out of range, the layout is sent with only the progress bar
	 * hidden.
	 */
	private static void pushWidgetUpdate(Context context, RemoteViews views) {
		Log.e("", "get here in pushWidgetUpdate");
		final ComponentName myWidget = new ComponentName(context,
				LargeAppWidgetDaily.class);
		final AppWidgetManager manager = AppWidgetManager.getInstance(context);
		views.setViewVisibility(R.id.pb_widget, View.GONE);
		if (arrayCurrentList.size() > 0) {
			if (arrayCurrentList.size() > cnt && context != null) {
				if (arrayCurrentList.get(cnt).getIconSummary() == null) {
					views.setViewVisibility(R.id.txt_widget_city_name3,
							View.VISIBLE);
					views.setViewVisibility(R.id.ll_widget_daily, View.GONE);
					views.setViewVisibility(R.id.pb_widget, View.GONE);
					views.setViewVisibility(R.id.txt_widget_no_internet,
							View.VISIBLE);
					views.setTextViewText(R.id.txt_widget_city_name3,
							arrayCurrentList.get(cnt).getCityName());
					views.setTextViewText(R.id.txt_widget_no_internet,
							"No Information Found");
					inRefresh = false;
				} else if (arrayCurrentList.get(cnt).getCityName()
						.equalsIgnoreCase("NA")
						|| (arrayCurrentList.get(cnt).getIconSummary()
								.equalsIgnoreCase("No Information Found"))) {
					views.setViewVisibility(R.id.txt_widget_city_name3,
							View.VISIBLE);
					views.setViewVisibility(R.id.ll_widget_daily, View.GONE);
					views.setViewVisibility(R.id.pb_widget, View.GONE);
					views.setViewVisibility(R.id.txt_widget_no_internet,
							View.VISIBLE);
					views.setTextViewText(R.id.txt_widget_city_name3,
							arrayCurrentList.get(cnt).getCityName());
					views.setTextViewText(R.id.txt_widget_no_internet,
							"No Information Found");
					inRefresh = false;
				} else {
					views.setViewVisibility(R.id.txt_widget_city_name3,
							View.VISIBLE);
					views.setViewVisibility(R.id.txt_widget_no_internet,
							View.GONE);
					views.setViewVisibility(R.id.ll_widget_daily, View.VISIBLE);
					views.setViewVisibility(R.id.pb_widget, View.GONE);
					// Times are compared in the city's zone: now is formatted and then parsed back
					// in that zone, so it goes through the same format as the stored day times.
					TimeZone tz = TimeZone.getTimeZone(arrayCurrentList.get(
							cnt).getTimezone());
					SimpleDateFormat baseDateFormat = new SimpleDateFormat(
							"MM/dd/yyyy HH:mm:ss");
					baseDateFormat.setTimeZone(tz);
					baseDateFormat.format(new Date().getTime());
					String currentDate = baseDateFormat.format(new Date()
							.getTime());
					views.setTextViewText(R.id.txt_widget_city_name3,
							arrayCurrentList.get(cnt).getCityName());

					// Entry 0 of the daily list is never drawn, and entries past 5 are ignored, so
					// slots 1 to 5 take entries 1 to 5 of the eight requested. For example, with
					// now at noon and entry 1 at 11:00 tomorrow in the city's zone, slot 1 shows
					// tomorrow's weekday and max/min. An entry that is not after now leaves its
					// slot as the layout had it.
					for (int i = 0; i < arrayCurrentList.get(cnt)
							.getDailyDataList().size(); i++) {
						WthrDailyData ds = arrayCurrentList.get(cnt).getDailyDataList().get(i);
						// No zone is set on this format, so the weekday label is computed in the
						// device's default zone.
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"EEE");
						Date futureDate;
						Date nextDate;
						try {
							// A time that fails to parse, such as the empty string
							// getDateOfCurrentTimeZone returns on error, goes to the catch below,
							// and its slot is left untouched.
							futureDate = baseDateFormat.parse(ds
									.getFormattedTime());
							nextDate = baseDateFormat.parse(currentDate);
							if (futureDate.after(nextDate)) {
								if (i == 1) {
									views.setTextViewText(R.id.txt_widget_day1,
											dateFormat.format(futureDate)
													.toUpperCase());
									views.setTextViewText(
											R.id.txt_widget_day_temp1,
											AppUtil.getTemperatureFormatted(ds
													.getTemperatureMax())
													+ "/"
													+ AppUtil
															.getTemperatureFormatted(ds
																	.getTemperatureMin()));

									// getIcon returns its argument, so the stored value (icon_
									// plus the icon code from the response) must match a drawable
									// name; getIdentifier returns 0 when no drawable matches.
									String iconName = getIcon(ds.getIcon());
									int resourceIdOne = context
											.getResources()
											.getIdentifier(iconName,
													"drawable",
													context.getPackageName());
									views.setImageViewResource(
											R.id.img_widget_wthr1,
											resourceIdOne);

								} else if (i == 2) {
									views.setTextViewText(R.id.txt_widget_day2,
											dateFormat.format(futureDate)
													.toUpperCase());
									views.setTextViewText(
											R.id.txt_widget_day_temp2,
											AppUtil.getTemperatureFormatted(ds
													.getTemperatureMax())
													+ "/"
													+ AppUtil
															.getTemperatureFormatted(ds
																	.getTemperatureMin()));
									String iconName = getIcon(ds.getIcon());
									int resourceIdOne = context
											.getResources()
											.getIdentifier(iconName,
													"drawable",
													context.getPackageName());
									views.setImageViewResource(
											R.id.img_widget_wthr2,
											resourceIdOne);

								} else if (i == 3) {
									views.setTextViewText(R.id.txt_widget_day3,
											dateFormat.format(futureDate)
													.toUpperCase());
									views.setTextViewText(
											R.id.txt_widget_day_temp3,
											AppUtil.getTemperatureFormatted(ds
													.getTemperatureMax())
													+ "/"
													+ AppUtil
															.getTemperatureFormatted(ds
																	.getTemperatureMin()));
									String iconName = getIcon(ds.getIcon());
									int resourceIdOne = context
											.getResources()
											.getIdentifier(iconName,
													"drawable",
													context.getPackageName());
									views.setImageViewResource(
											R.id.img_widget_wthr3,
											resourceIdOne);
								} else if (i == 4) {
									views.setTextViewText(R.id.txt_widget_day4,
											dateFormat.format(futureDate)
													.toUpperCase());
									views.setTextViewText(
											R.id.txt_widget_day_temp4,
											AppUtil.getTemperatureFormatted(ds
													.getTemperatureMax())
													+ "/"
													+ AppUtil
															.getTemperatureFormatted(ds
																	.getTemperatureMin()));
									String iconName = getIcon(ds.getIcon());
									int resourceIdOne = context
											.getResources()
											.getIdentifier(iconName,
													"drawable",
													context.getPackageName());
									views.setImageViewResource(
											R.id.img_widget_wthr4,
											resourceIdOne);

								} else if (i == 5) {
									views.setTextViewText(R.id.txt_widget_day5,
											dateFormat.format(futureDate)
													.toUpperCase());
									views.setTextViewText(
											R.id.txt_widget_day_temp5,
											AppUtil.getTemperatureFormatted(ds
													.getTemperatureMax())
													+ "/"
													+ AppUtil
															.getTemperatureFormatted(ds
																	.getTemperatureMin()));
									String iconName = getIcon(ds.getIcon());
									int resourceIdOne = context
											.getResources()
											.getIdentifier(iconName,
													"drawable",
													context.getPackageName());
									views.setImageViewResource(
											R.id.img_widget_wthr5,
											resourceIdOne);

								}
							}
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
					}
					// Cleared after the forecast is drawn, which lets the next refresh tap
					// through.
					inRefresh = false;
				}
			}
		}
		// Push widget update to surface
		manager.updateAppWidget(myWidget, views);
	}

	/**
	 * Called when the first instance is placed; it starts the hourly alarm.
	 */
	@Override
	public void onEnabled(Context context) {
		cntDaily = 0;
		skipped = true;
		this.context = context;
		final AppWidgetAlarm appWidgetAlarm = new AppWidgetAlarm(this.context);
		appWidgetAlarm.startAlarm();
	}

	/**
	 * Called when the last instance is removed; it resets the counters and the stored results and
	 * cancels the alarm.
	 */
	@Override
	public void onDisabled(Context context) {
		cnt = 0;
		cntDaily = 0;
		skipped = true;
		responseListDaily.clear();
		this.context = context;
		final AppWidgetAlarm appWidgetAlarm = new AppWidgetAlarm(this.context);
		appWidgetAlarm.stopAlarm();
	}

	/**
	 * Handles every broadcast. The refresh, city-name and alarm actions are matched here, the
	 * standard widget actions go to the base class, and whatever layout views holds at the end is
	 * pushed to every instance. Each branch that starts a cycle shows the progress bar in the
	 * fresh layout, and the final push keeps it on screen until the first response redraws.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		appWidgetManager = AppWidgetManager.getInstance(this.context);
		// A fresh layout is built on every broadcast. If no branch replaces or fills it, this
		// unmodified layout is what gets pushed at the end. As it replaces every instance's
		// layout, it carries the same click intents as updateAppWidget's.
		views = new RemoteViews(context.getPackageName(),
				R.layout.layout_app_widget_large_daily);
		views.setOnClickPendingIntent(R.id.rl_widget_refresh3, PendingIntent
				.getBroadcast(context, 0, new Intent(REFRESH_BUTTON),
						PendingIntent.FLAG_UPDATE_CURRENT));
		views.setOnClickPendingIntent(R.id.txt_widget_city_name3, PendingIntent
				.getBroadcast(context, 0, new Intent(WIDGET_NEW_DATA),
						PendingIntent.FLAG_UPDATE_CURRENT));
		views.setOnClickPendingIntent(R.id.rl_widget_app, PendingIntent
				.getActivity(context, 1000, new Intent(context,
						SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK), 0));
		// The GPS lookup runs before any branch so that isLocation is current; if it throws, the
		// previous flag stays.
		try {
			GPSTracker gps = new GPSTracker(context);
			if (location != null)
				location.reset();
			location = gps.getLocation();
			isLocation = gps.canGetLocation;
		} catch (Exception ex) {
		}

		// inRefresh blocks a second refresh while the first one is still drawing.
		if (intent.getAction().equals(REFRESH_BUTTON) && !inRefresh) {
			if (NetworkUtil.isOnline(context)) {
				// Full reset of the cycle (counters, skip flag, gate and all result lists), so
				// that responses are counted from zero.
				cnt = 0;
				cntDaily = 0;
				skipped = false;
				running = false;
				responseListDaily.clear();
				arrayCurrentList.clear();
				arrayDailyList.clear();
				views.setViewVisibility(R.id.txt_widget_city_name3, View.GONE);
				views.setViewVisibility(R.id.ll_widget_daily, View.GONE);
				views.setViewVisibility(R.id.pb_widget, View.VISIBLE);
				boolean isLocationFond = false;
				dbList.clear();
				dbList.addAll(WthrDAO.getCityLatLng());
				// Without a fix, row 0 is passed over and the chain starts at row 1 with skipped
				// set; with a fix, row 0 starts it if it has coordinates. Example: for rows [here,
				// Paris, Oslo] without a fix, the first request goes to Paris, and onResponse then
				// requests Oslo.
				for (int j = 0; j < dbList.size(); j++) {
					if (dbList.size() == 1 && !isLocation) {
						continue;
					}
					if (j == 0 && !isLocation) {
						continue;
					}
					if (j == 0) {
						if (!dbList.get(j).get("lat")
								.equalsIgnoreCase("NA")
								&& !dbList.get(j).get("lng")
										.equalsIgnoreCase("NA")) {
							cntDaily++;
							isLocationFond = true;
							cb = LargeAppWidgetDaily.this;
							running = true;
							asyncCaller = new AsyncCaller();
							asyncCaller.execute("2", dbList.get(j).get(
									"lat"), dbList.get(j).get("lng"));
							inRefresh = true;
							break;
						}
					} else if (j == 1) {
						if (!dbList.get(j).get("lat")
								.equalsIgnoreCase("NA")
								&& !dbList.get(j).get("lng")
										.equalsIgnoreCase("NA")) {
							cntDaily++;
							isLocationFond = true;
							cb = LargeAppWidgetDaily.this;
							skipped = true;
							running = true;
							inRefresh = true;
							asyncCaller = new AsyncCaller();
							asyncCaller.execute("2", dbList.get(j).get(
									"lat"), dbList.get(j).get("lng"));
							break;
						}
					}
				}

				// When no row could start a request, updateAppWidget draws in place of the
				// spinner.
				if (!isLocationFond)
					LargeAppWidgetDaily.updateAppWidget(context,
							appWidgetManager, appWidgetId);
			} else {
				// Offline: updateAppWidget shows the no-internet text.
				LargeAppWidgetDaily.updateAppWidget(context, appWidgetManager,
						appWidgetId);
			}
		}

		if (WIDGET_NEW_DATA.equalsIgnoreCase(intent.getAction())) {
			if (!inRefresh) {
				// If nothing is loaded yet but rows exist, the tap starts a cycle just as refresh
				// does, except that inRefresh stays unset.
				if (arrayCurrentList.size() == 0
						&& WthrDAO.getCityLatLng().size() > 0) {
					if (NetworkUtil.isOnline(context)) {
						cnt = 0;
						cntDaily = 0;
						skipped = false;
						responseListDaily.clear();
						arrayCurrentList.clear();
						arrayDailyList.clear();
						running = false;
						views.setViewVisibility(R.id.pb_widget, View.VISIBLE);
						views.setViewVisibility(R.id.txt_widget_city_name3,
								View.GONE);
						views.setViewVisibility(R.id.ll_widget_daily,
								View.GONE);
						boolean isLocationFond = false;
						dbList.clear();
						dbList.addAll(WthrDAO.getCityLatLng());
						for (int j = 0; j < dbList.size(); j++) {
							if (dbList.size() == 1 && !isLocation) {
								continue;
							}
							if (j == 0 && !isLocation) {
								continue;
							}
							if (j == 0) {
								if (!dbList.get(j).get("lat")
										.equalsIgnoreCase("NA")
										&& !dbList.get(j).get("lng")
												.equalsIgnoreCase("NA")) {
									cntDaily++;
									isLocationFond = true;
									cb = LargeAppWidgetDaily.this;
									running = true;
									asyncCaller = new AsyncCaller();
									asyncCaller.execute("2", dbList.get(j).get(
											"lat"), dbList.get(j).get("lng"));
									break;
								}
							} else if (j == 1) {
								if (!dbList.get(j).get("lat")
										.equalsIgnoreCase("NA")
										&& !dbList.get(j).get("lng")
												.equalsIgnoreCase("NA")) {
									cntDaily++;
									isLocationFond = true;
									cb = LargeAppWidgetDaily.this;
									skipped = true;
									running = true;
									asyncCaller = new AsyncCaller();
									asyncCaller.execute("2", dbList.get(j).get(
											"lat"), dbList.get(j).get("lng"));
									break;
								}
							}
						}

						if (!isLocationFond)
							LargeAppWidgetDaily.updateAppWidget(context,
									appWidgetManager, appWidgetId);
					} else {
						LargeAppWidgetDaily.updateAppWidget(context,
								appWidgetManager, appWidgetId);
					}
				} else if (arrayCurrentList.size() > 0
						&& arrayCurrentList.size() > cnt
						&& cnt < arrayCurrentList.size()) {
					if (cnt == arrayCurrentList.size() - 1) {
						cnt = 0;
					} else {
						cnt++;
					}
					// pushWidgetUpdate draws into the fresh layout built above, so that layout's
					// click intents are kept.
					pushWidgetUpdate(context, views);
				}
			} else {
				// A refresh is still drawing, so the tap only shows a toast.
				Toast.makeText(context, "Please wait...", Toast.LENGTH_SHORT)
						.show();
			}

			Log.e("", "Button clicked for next data");

		}

		// Hourly alarm: the same reset and start as the refresh branch, but it runs even while
		// inRefresh is set and does not set it.
		if (intent.getAction().equals(ACTION_AUTO_UPDATE)) {
			if (NetworkUtil.isOnline(context)) {
				cnt = 0;
				cntDaily = 0;
				skipped = false;
				responseListDaily.clear();
				arrayCurrentList.clear();
				arrayDailyList.clear();
				running = false;
				views.setViewVisibility(R.id.txt_widget_city_name3, View.GONE);
				views.setViewVisibility(R.id.ll_widget_daily, View.GONE);
				views.setViewVisibility(R.id.pb_widget, View.VISIBLE);
				boolean isLocationFond = false;
				dbList.clear();
				dbList.addAll(WthrDAO.getCityLatLng());
				for (int j = 0; j < dbList.size(); j++) {
					if (dbList.size() == 1 && !isLocation) {
						continue;
					}
					if (j == 0 && !isLocation) {
						continue;
					}
					if (j == 0) {
						if (!dbList.get(j).get("lat")
								.equalsIgnoreCase("NA")
								&& !dbList.get(j).get("lng")
										.equalsIgnoreCase("NA")) {
							cntDaily++;
							isLocationFond = true;
							cb = LargeAppWidgetDaily.this;
							running = true;
							asyncCaller = new AsyncCaller();
							asyncCaller.execute("2", dbList.get(j).get(
									"lat"), dbList.get(j).get("lng"));
							break;
						}
					} else if (j == 1) {
						if (!dbList.get(j).get("lat")
								.equalsIgnoreCase("NA")
								&& !dbList.get(j).get("lng")
										.equalsIgnoreCase("NA")) {
							cntDaily++;
							isLocationFond = true;
							cb = LargeAppWidgetDaily.this;
							skipped = true;
							running = true;
							asyncCaller = new AsyncCaller();
							asyncCaller.execute("2", dbList.get(j).get(
									"lat"), dbList.get(j).get("lng"));
							break;
						}
					}
				}

				if (!isLocationFond)
					LargeAppWidgetDaily.updateAppWidget(context,
							appWidgetManager, appWidgetId);
			} else {
				LargeAppWidgetDaily.updateAppWidget(context, appWidgetManager,
						appWidgetId);
			}

		}

		// The base class sends the standard widget broadcasts on to onUpdate, onEnabled and
		// onDisabled. It runs after the custom branches, so a layout built by onUpdate is the one
		// pushed next.
		super.onReceive(this.context, intent);
		final ComponentName cn = new ComponentName(context,
				LargeAppWidgetDaily.class);
		// Sends the current views to every instance of this provider, so the last layout built
		// during this broadcast is the one shown.
		AppWidgetManager.getInstance(context).updateAppWidget(cn, views);
	}

	/**
	 * Builds a new layout and chooses its content. Offline gives the no-internet text, no saved
	 * rows gives the no-location text, and exactly one row with nothing loaded gives the
	 * turn-on-location text. Otherwise the city and daily views are made visible and
	 * pushWidgetUpdate draws the city at cnt. Example: once the single row's request has finished,
	 * arrayCurrentList holds one entry, so that row takes the last path. The click intents are
	 * attached in every case.
	 */
	static void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {
		views = new RemoteViews(context.getPackageName(),
				R.layout.layout_app_widget_large_daily);
		if (NetworkUtil.isOnline(context)) {
			if (WthrDAO.getCityLatLng().size() > 0) {
				if (WthrDAO.getCityLatLng().size() == 1
						&& arrayCurrentList.size() == 0) {
					views.setViewVisibility(R.id.txt_widget_city_name3,
							View.GONE);
					views.setViewVisibility(R.id.ll_widget_daily, View.GONE);
					views.setViewVisibility(R.id.txt_widget_no_internet,
							View.VISIBLE);
					views.setViewVisibility(R.id.pb_widget, View.GONE);
					views.setTextViewText(R.id.txt_widget_no_internet,
							context.getString(R.string.turn_on_location));
					inRefresh = false;
				} else {
					views.setViewVisibility(R.id.txt_widget_city_name3,
							View.VISIBLE);
					views.setViewVisibility(R.id.ll_widget_daily,
							View.VISIBLE);
					views.setViewVisibility(R.id.txt_widget_no_internet,
							View.GONE);
					// pushWidgetUpdate sends the views to every instance before the click intents
					// below are attached; the last line sends them again with the intents.
					pushWidgetUpdate(context, views);
				}
			} else {
				views.setViewVisibility(R.id.txt_widget_city_name3, View.GONE);
				views.setViewVisibility(R.id.ll_widget_daily, View.GONE);
				views.setViewVisibility(R.id.txt_widget_no_internet,
						View.VISIBLE);
				views.setViewVisibility(R.id.pb_widget, View.GONE);
				views.setTextViewText(R.id.txt_widget_no_internet,
						context.getString(R.string.no_location_found));
				inRefresh = false;
			}
		} else {
			views.setViewVisibility(R.id.txt_widget_city_name3, View.GONE);
			views.setViewVisibility(R.id.ll_widget_daily, View.GONE);
			views.setViewVisibility(R.id.txt_widget_no_internet, View.VISIBLE);
			views.setViewVisibility(R.id.pb_widget, View.GONE);
			views.setTextViewText(R.id.txt_widget_no_internet,
					context.getString(R.string.no_internet));
			inRefresh = false;
		}
		// Both broadcasts use request code 0 with FLAG_UPDATE_CURRENT; their actions differ, so
		// they stay separate pending intents.
		final Intent intent = new Intent(REFRESH_BUTTON);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.rl_widget_refresh3, pendingIntent);

		Intent intentNewData = new Intent(WIDGET_NEW_DATA);
		pendingIntent = PendingIntent.getBroadcast(context, 0, intentNewData,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.txt_widget_city_name3,
				pendingIntent);

		// Opens SplashActivity in a new task that replaces any task already there.
		Intent intentOpenApp = new Intent(context, SplashActivity.class);
		intentOpenApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intentOpenApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pendingIntent = PendingIntent.getActivity(context, 1000, intentOpenApp,
				0);
		views.setOnClickPendingIntent(R.id.rl_widget_app, pendingIntent);
		// Instruct the widget manager to update every instance, as pushWidgetUpdate does: the
		// provider of a tap or alarm broadcast has no widget id, so appWidgetId is 0 there.
		appWidgetManager.updateAppWidget(new ComponentName(context,
				LargeAppWidgetDaily.class), views);
	}

	/**
	 * Called on the worker thread after each request. It stores the result, re-parses every stored
	 * result once their count equals cntDaily, then starts the request for the next row that has
	 * coordinates. The scan starts at index cntDaily, or one further when skipped is set, so when
	 * every row has coordinates it picks exactly the next row. Example: with rows 0 to 2 and no
	 * skip, row 0 answers while cntDaily is 1, the scan from index 1 starts row 1 and sets
	 * cntDaily to 2. The chain ends when no row is left.
	 */
	@Override
	public void onResponse(String response, int action, boolean isException,
			String lat, String lng) {
		if (action == 2 && running) {
			Log.e("", "response 2 >> " + response);
			// A failed call keeps its coordinates with an empty response, which the JSON parse
			// rejects, so that city later shows No Information Found.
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

			// cntDaily is raised only after this check, so the count matches after every response
			// and the widget is redrawn step by step; meanwhile, rows that have not answered yet
			// get the placeholder from setData.
			if (responseListDaily.size() == cntDaily) {
				refreshListOpenWeatherDaily(responseListDaily);
			}
			for (int i = 0; i < dbList.size(); i++) {
				if (skipped) {
					if (i > cntDaily) {
						if (!dbList.get(i).get("lat")
								.equalsIgnoreCase("NA")
								&& !dbList.get(i).get("lng")
										.equalsIgnoreCase("NA")) {
							cntDaily++;
							cb = LargeAppWidgetDaily.this;
							running = true;
							asyncCaller = new AsyncCaller();
							asyncCaller.execute("2",
									dbList.get(i).get("lat"),
									dbList.get(i).get("lng"));
							break;
						}
					}
				} else {
					if (i >= cntDaily) {
						if (!dbList.get(i).get("lat")
								.equalsIgnoreCase("NA")
								&& !dbList.get(i).get("lng")
										.equalsIgnoreCase("NA")) {
							cntDaily++;
							cb = LargeAppWidgetDaily.this;
							running = true;
							asyncCaller = new AsyncCaller();
							asyncCaller.execute("2",
									dbList.get(i).get("lat"),
									dbList.get(i).get("lng"));
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Identity mapping: the stored icon value is used unchanged as the drawable name.
	 */
	private static String getIcon(String iconhint) {
		return iconhint;
	}

	/**
	 * Turns a Unix time in seconds into MM/dd/yyyy HH:mm:ss in the given zone, the format
	 * pushWidgetUpdate parses back. The cast to long comes before the multiply, because any time
	 * above 2147483 seconds would overflow int once multiplied by 1000. Any exception yields the
	 * empty string.
	 */
	private String getDateOfCurrentTimeZone(TimeZone tz,
			int time) {
		SimpleDateFormat destFormat = new SimpleDateFormat(
				"MM/dd/yyyy HH:mm:ss");
		destFormat.setTimeZone(tz);
		String s = "";
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis((long) time * 1000);

			Date date = calendar.getTime();

			destFormat.format(date);
			s = destFormat.format(date);

		} catch (Exception e) {
		}

		return s;
	}

	/**
	 * A BitmapDrawable yields its own bitmap, shared with the drawable; any other drawable is
	 * drawn once into a new ARGB_8888 bitmap of its intrinsic size. A drawable with no intrinsic
	 * size reports -1, and createBitmap throws for that.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmap = bitmapDrawable.getBitmap();
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	private void refreshListOpenWeather(
			ArrayList<HashMap<String, String>> responseList) {
		Log.e("", "get here in refreshListOpenWeather");
		arrayCurrentList.clear();
		cntDaily = 0;
		for (int i = 0; i < responseList.size(); i++) {
			WthrCurrentData currentData = new WthrCurrentData();
			currentData.setLng(responseList.get(i).get("lng"));
			currentData.setLat(responseList.get(i).get("lat"));
			TimeZone tz = null;
			try {
				JSONObject obj = new JSONObject(responseList.get(i).get(
						"response"));
				for (int j = 0; j <= dbList.size(); j++) {
					if (dbList.get(j).get("lat")
							.equalsIgnoreCase(responseList.get(i).get("lat"))
							&& dbList.get(j).get("lng")
									.equalsIgnoreCase(responseList.get(i).get("lng"))) {
						tz = TimeZone.getTimeZone(dbList.get(j).get("timezone"));

						break;
					}
				}

				// Sunrise Sunset
				if (obj.has("sys") && !obj.isNull("sys")) {
					JSONObject objSys = obj.getJSONObject("sys");
					currentData.setSunrise(String.valueOf(objSys
							.getInt("sunrise")));
					currentData.setSunset(String.valueOf(objSys
							.getInt("sunset")));
					if (tz != null) {
						currentData.setFormattedSunrise(getDateOfCurrentTimeZone(tz, objSys.getInt("sunrise")));
						currentData.setFormattedSunset(getDateOfCurrentTimeZone(tz, objSys.getInt("sunset")));
					}

				}

				// Wthr Data
				if (obj.has("weather") && !obj.isNull("weather")) {
					JSONArray weatherArray = obj.getJSONArray("weather");
					if (weatherArray.length() > 0) {
						JSONObject objWeather = weatherArray.getJSONObject(0);
						currentData.setIconSummary(objWeather.getString("main"));
						currentData.setIcon("icon_"
								+ objWeather.getString("icon"));
						String source = objWeather.getString("description");
						StringBuffer res = new StringBuffer();

						String[] strArr = source.split(" ");
						for (String str : strArr) {
							char[] stringArray = str.trim().toCharArray();
							stringArray[0] = Character
									.toUpperCase(stringArray[0]);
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

				// Temperature, Humidity & Pressure
				if (obj.has("main") && !obj.isNull("main")) {
					JSONObject objMain = obj.getJSONObject("main");
					currentData.setTemperature(String.valueOf(objMain
							.getDouble("temp")));
					currentData.setHumidity(String.valueOf(objMain
							.getDouble("humidity")));
					currentData.setPressure(String.valueOf(
							objMain.getDouble("pressure")).replace(",", ""));
				} else {
					currentData.setHumidity("0");
					currentData.setPressure("0");
					currentData.setTemperature("0");
				}

				if (obj.has("wind") && !obj.isNull("wind")) {
					JSONObject objWind = obj.getJSONObject("wind");
					currentData.setWindSpeed(String.valueOf(objWind
							.getDouble("speed")));
					currentData.setWindBearing(String.valueOf(objWind
							.getInt("deg")));
				} else {
					currentData.setWindSpeed("0");
					currentData.setWindBearing("0");
				}

				if (obj.has("rain") && !obj.isNull("rain")) {
					JSONObject objRain = obj.getJSONObject("rain");
					Iterator<String> iter = objRain.keys();
					if (iter.hasNext()) {
						String key = iter.next();
						try {
							int value = objRain.getInt(key);
							currentData.setPrecipitation(String.valueOf(value));
						} catch (JSONException e) {
							currentData.setPrecipitation("0");
						}
					}
				} else {
					currentData.setPrecipitation("0");
				}

				currentData.setFeelsLike(AppUtil.getFeelsLikeValue(
						currentData.getWindSpeed(),
						currentData.getTemperature()));
				currentData.setDewPoint(AppUtil.getDewPointValue(
						currentData.getHumidity(),
						currentData.getTemperature()));
				currentData.setWthrVisibility("0");

				arrayCurrentList.add(currentData);
			} catch (JSONException e) {
				e.printStackTrace();
				currentData.setIconSummary("No Information Found");
				arrayCurrentList.add(currentData);
			}
		}
	}

	/**
	 * Parses every stored result into a list of daily entries in arrayDailyList, then calls
	 * setData even when there was nothing to parse. The zone for the formatted times comes from
	 * the dbList row whose lat and lng equal the result's as strings, ignoring case. A response
	 * with no list array adds nothing, and a JSON error adds a one-entry list summarised No
	 * Information Found; in both cases that city ends up showing No Information Found.
	 */
	private void refreshListOpenWeatherDaily(
			ArrayList<HashMap<String, String>> responseList) {
		if (responseList.size() != 0) {
			for (int i = 0; i < responseList.size(); i++) {
				TimeZone tz = null;
				try {
					JSONObject obj = new JSONObject(responseList.get(i).get(
							"response"));
					for (int j = 0; j < dbList.size(); j++) {
						if (dbList.get(j).get("lat")
								.equalsIgnoreCase(responseList.get(i).get("lat"))
								&& dbList.get(j).get("lng")
										.equalsIgnoreCase(responseList.get(i).get("lng"))) {
							tz = TimeZone.getTimeZone(dbList.get(j).get(
									"timezone"));

							break;
						}
					}

					// Each element of list becomes one WthrDailyData, in response order; the
					// request asks for 8 days.
					if (obj.has("list") && !obj.isNull("list")) {
						ArrayList<WthrDailyData> dailyDataList = new ArrayList<WthrDailyData>();
						JSONArray dailyArray = obj.getJSONArray("list");
						for (int j = 0; j < dailyArray.length(); j++) {
							WthrDailyData dailyData = new WthrDailyData();
							JSONObject objDailyData = dailyArray
									.getJSONObject(j);

							dailyData
									.setLng(responseList.get(i).get("lng"));
							dailyData
									.setLat(responseList.get(i).get("lat"));

							dailyData.setTime(String.valueOf(objDailyData
									.getInt("dt")));
							// This formatted time is what pushWidgetUpdate compares against now
							// and labels with a weekday.
							dailyData.setFormattedTime(getDateOfCurrentTimeZone(tz, objDailyData.getInt("dt")));
							if (objDailyData.has("temp")
									&& !objDailyData.isNull("temp")) {
								JSONObject objTemp = objDailyData
										.getJSONObject("temp");
								// If temp is missing, both min and max fall back to 0.
								dailyData.setTemperatureMin(String
										.valueOf(objTemp.getDouble("min")));
								dailyData.setTemperatureMax(String
										.valueOf(objTemp.getDouble("max")));
							} else {
								dailyData.setTemperatureMin("0");
								dailyData.setTemperatureMax("0");
							}

							if (objDailyData.has("weather")
									&& !objDailyData.isNull("weather")) {
								JSONArray objArray = objDailyData
										.getJSONArray("weather");
								if (objArray.length() > 0) {
									JSONObject objWeather = objArray
											.getJSONObject(0);
									// Only the first weather element is used; its main text
									// becomes the summary that setData copies into the city's icon
									// summary.
									dailyData.setSummary(objWeather
											.getString("main"));
									dailyData.setIcon("icon_"
											+ objWeather.getString("icon"));
								} else {
									dailyData.setSummary("");
									dailyData.setIcon("");
								}
							} else {
								dailyData.setIcon("");
								dailyData.setSummary("");
							}

							// rain may be an object or a number. For an object, the value under
							// the first key the iterator returns is read with getInt, which
							// truncates, so {"3h": 2.5} gives 2, and a non-numeric value gives 0.
							// A plain number is stored as its double text, and a missing rain
							// gives 0.
							if (objDailyData.has("rain")
									&& !objDailyData.isNull("rain")
									&& objDailyData.get("rain") instanceof JSONObject) {
								JSONObject objRain = objDailyData
										.getJSONObject("rain");
								Iterator<String> iter = objRain.keys();
								if (iter.hasNext()) {
									String key = iter.next();
									try {
										int value = objRain.getInt(key);
										dailyData
												.setPrecipProbabbility(String
														.valueOf(value));
									} catch (JSONException e) {
										dailyData.setPrecipProbabbility("0");
									}
								}
							} else if (objDailyData.has("rain")) {
								dailyData.setPrecipProbabbility(String
										.valueOf(objDailyData.getDouble("rain")));
							} else {
								dailyData.setPrecipProbabbility("0");
							}

							// A missing pressure, humidity, speed or deg becomes 0.
							if (objDailyData.has("pressure")) {
								dailyData.setPressure(
										String.valueOf(
												objDailyData
														.getDouble("pressure"))
												.replace(",", ""));
							} else {
								dailyData.setPressure("0");
							}

							if (objDailyData.has("humidity")) {
								dailyData
										.setHumidity(String
												.valueOf(objDailyData
														.getDouble("humidity")));
							} else {
								dailyData.setHumidity("0");
							}

							if (objDailyData.has("speed")) {
								dailyData
										.setWindSpeed(String
												.valueOf(objDailyData
														.getDouble("speed")));
							} else {
								dailyData.setWindSpeed("0");
							}
							if (objDailyData.has("deg")) {
								dailyData.setWindBearing(String
										.valueOf(objDailyData.getDouble("deg")));
							} else {
								dailyData.setWindBearing("0");
							}

							dailyDataList.add(dailyData);
						}
						arrayDailyList.add(dailyDataList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// The placeholder keeps its coordinates so that setData can still match it to
					// its row.
					ArrayList<WthrDailyData> dailyDataList = new ArrayList<WthrDailyData>();
					WthrDailyData dailyData = new WthrDailyData();
					dailyData
							.setLng(responseList.get(i).get("lng"));
					dailyData
							.setLat(responseList.get(i).get("lat"));

					dailyData.setSummary("No Information Found");
					dailyDataList.add(dailyData);
					arrayDailyList.add(dailyDataList);
				}
			}
		}
		// Runs even for an empty result list, so the widget is redrawn in every case.
		setData();
	}

	/**
	 * Builds the display list in dbList order. A row that matches a parsed forecast by lat and
	 * lng, compared as strings ignoring case, gets an entry with the row's name, country, zone,
	 * zip code and current-location flag, the forecast list, and the first day's summary as its
	 * icon summary. A row with no forecast gets the same row fields and No Information Found. The
	 * result replaces arrayCurrentList, and updateAppWidget redraws.
	 */
	private void setData() {
		ArrayList<WthrCurrentData> newTotalDataList = new ArrayList<WthrCurrentData>();

		for (int i = 0; i < dbList.size(); i++) {
			boolean found = false;
			// The first entry of each forecast list carries the coordinates used for matching.
			for (int j = 0; j < arrayDailyList.size(); j++) {
				if (dbList.get(i).get("lat")
						.equalsIgnoreCase(arrayDailyList.get(j).get(0).getLat())
						&& dbList.get(i).get("lng")
								.equalsIgnoreCase(arrayDailyList.get(j).get(0).getLng())) {
					WthrCurrentData currentData = new WthrCurrentData();

					currentData.setLat(dbList.get(i).get("lat"));
					currentData.setLng(dbList.get(i).get("lng"));
					if (dbList.get(i).get("current_location")
							.equalsIgnoreCase("1"))
						currentData.setCurrent(true);
					else
						currentData.setCurrent(false);
					currentData
							.setCityName(dbList.get(i).get("cityName"));
					currentData.setCountry(dbList.get(i).get("country"));
					currentData.setTimezone(dbList.get(i).get("timezone"));
					currentData.setZipCode(dbList.get(i).get("zip_code"));
					currentData
							.setIconSummary(arrayDailyList.get(j).get(0).getSummary());
					currentData.setDailyDataList(arrayDailyList.get(j));
					found = true;
					newTotalDataList.add(currentData);
				}
			}
			// The skipped current-location entry gets no placeholder
			if (!found && (i != 0 || !skipped)) {
				WthrCurrentData currentData = new WthrCurrentData();

				currentData.setLat(dbList.get(i).get("lat"));
				currentData.setLng(dbList.get(i).get("lng"));
				if (dbList.get(i).get("current_location")
						.equalsIgnoreCase("1"))
					currentData.setCurrent(true);
				else
					currentData.setCurrent(false);
				currentData
						.setCityName(dbList.get(i).get("cityName"));
				currentData.setCountry(dbList.get(i).get("country"));
				currentData.setTimezone(dbList.get(i).get("timezone"));
				currentData.setZipCode(dbList.get(i).get("zip_code"));
				currentData.setIconSummary("No Information Found");
				newTotalDataList.add(currentData);
			}
		}
		arrayCurrentList.clear();
		// Cleared because the next response re-parses every stored result; keeping these lists
		// would add each city twice.
		arrayDailyList.clear();
		arrayCurrentList.addAll(newTotalDataList);
		// Runs on the worker thread, with the context and manager saved by the provider that
		// started the chain.
		updateAppWidget(context, appWidgetManager, appWidgetId);
	}

	/**
	 * Attaches CrashReportHandler with the saved context on a new thread, then clears inRefresh
	 * from that thread.
	 */
	public void setCrashLogHandler() {

		new Thread(new Runnable() {
			public void run() {
				CrashReportHandler.attach(context);
				inRefresh = false;
			}
		}).start();

	}

	/**
	 * Makes one forecast request per execute; the params are the action code, then latitude, then
	 * longitude. The action is parsed back to an int and handed, with the coordinates, to
	 * cb.onResponse from the background thread.
	 */
	private class AsyncCaller extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			if (running) {
				Log.e("", "doInBackgroung running...." + running);
				String rawResponse = null;
				isException = false;
				Set<String> set = null;
				Iterator<String> iterator = null;
				// The query carries the stored api_key, 8 days, imperial units and the
				// coordinates. HashMap order is unspecified, so the parameter order can vary, and
				// a trailing & remains on the URL.
				HashMap<String, String> paramsHashMap = new HashMap<String, String>();
				paramsHashMap.put("APPID", SharedPreferenceUtil.getString(
						"api_key", ""));
				paramsHashMap.put("cnt", "8");
				paramsHashMap.put("units", "imperial");
				paramsHashMap.put("lat", params[1]);
				paramsHashMap.put("lon", params[2]);
				try {
					// The base address comes from the current_data_api string resource, with
					// forecast/daily appended.
					builder = new StringBuilder(context.getString(R.string.current_data_api) + "forecast/daily");
					if (paramsHashMap != null) {
						builder.append("?");
						set = paramsHashMap.keySet();
						iterator = set.iterator();
						while (iterator.hasNext()) {
							String key = iterator.next();
							if (paramsHashMap.get(key) != null && key != null) {
								builder.append(key)
										.append("=")
										.append(URLEncoder
												.encode(paramsHashMap.get(key)))
										.append("&");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				InputStream is = null;
				HttpClient httpclient = null;
				try {
					HttpParams httpParameters = new BasicHttpParams();
					// Connecting and each wait for the body are limited to TIMEOUT ms.
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							TIMEOUT);
					HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
					httpclient = new DefaultHttpClient(
							httpParameters);
					HttpGet httpGet = new HttpGet(builder.toString());
					HttpResponse response = httpclient.execute(httpGet);
					is = response.getEntity().getContent();
					// Reads the body into memory in 1000-byte chunks and decodes it with the
					// platform default charset.
					byte[] data = new byte[1000];
					int len = 0;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					while ((len = is.read(data)) != -1) {
						bos.write(data, 0, len);
					}
					rawResponse = new String(bos.toByteArray());
					bos.close();
				} catch (ClientProtocolException e) {
					isException = true;
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					isException = true;
				} catch (Exception e) {
					isException = true;
				} finally {
					// The stream and the client's connection manager are closed whether or not the
					// request succeeded.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (httpclient != null) {
						httpclient.getConnectionManager().shutdown();
					}
				}
				// A null body is passed on as null; because isException is set in that case,
				// onResponse stores an empty string.
				if (rawResponse != null) {
					cb.onResponse(rawResponse.toString(),
							Integer.parseInt(params[0]), isException,
							params[1], params[2]);
				} else {
					cb.onResponse(null, Integer.parseInt(params[0]),
							isException, params[1], params[2]);
				}
			}
			return null;
		}
	}

	/**
	 * Schedules and cancels the hourly ACTION_AUTO_UPDATE broadcast.
	 */
	public class AppWidgetAlarm {

		private final int ALARM_ID = 0;
		private Context mContext;
		/**
		 * 1 × 60 × 60 × 1000 = 3600000 ms, one hour.
		 */
		private final int INTERVAL_MILLIS = 1 * 60 * 60 * 1000;

		public AppWidgetAlarm(Context context) {
			mContext = context;
		}

		/**
		 * The alarm first fires one interval from now and then every hour; RTC does not wake the
		 * device, so a due alarm fires when the device next wakes. FLAG_CANCEL_CURRENT replaces
		 * any earlier pending intent for this action.
		 */
		public void startAlarm() {
			Log.e("", "Alarm Started");
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MILLISECOND, INTERVAL_MILLIS);
			Intent alarmIntent = new Intent(ACTION_AUTO_UPDATE);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
					0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager alarmManager = (AlarmManager) mContext
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.setRepeating(AlarmManager.RTC, calendar
					.getTimeInMillis(), INTERVAL_MILLIS, pendingIntent);
		}

		/**
		 * Builds the pending intent with the same action and request code as startAlarm, so the
		 * cancel refers to that alarm.
		 */
		public void stopAlarm() {
			Log.e("", "Alarm Stopped");
			Intent alarmIntent = new Intent(ACTION_AUTO_UPDATE);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
					0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager alarmManager = (AlarmManager) mContext
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
		}
	}

}
