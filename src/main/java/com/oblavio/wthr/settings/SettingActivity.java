/*
 * Shows the settings screen and writes each choice to the local store as soon as it is tapped.
 * init binds the views, sends every click to onClick, and calls setValue to paint the stored
 * units, toggles and last saved notification. onClick restyles the tapped pair of buttons and
 * persists the new value through WthrDAO in the same step, so the general settings have no
 * separate save. The notification flow runs in order: displayAvailableCities fills availableCities
 * and sets city_id and tz, displayTime picks a time in that zone, and Save records the choice
 * locally and posts it to the server on a background thread. When the screen stops, onStop
 * refreshes all three home-screen widget types.
 */
package com.oblavio.wthr.settings;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.oblavio.wthr.BaseActivity;
import com.oblavio.wthr.R;
import com.oblavio.wthr.dao.WthrDAO;
import com.oblavio.wthr.http.HttpCallback;
import com.oblavio.wthr.http.HttpRequest;
import com.oblavio.wthr.util.AppUtil;
import com.oblavio.wthr.util.CrashReportHandler;
import com.oblavio.wthr.util.NetworkUtil;
import com.oblavio.wthr.widgets.LargeAppWidget;
import com.oblavio.wthr.widgets.LargeAppWidgetDaily;
import com.oblavio.wthr.widgets.SmallAppWidget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class SettingActivity extends BaseActivity implements View.OnClickListener, HttpCallback {
	/**
	 * Id that onCreateDialog answers with a 12-hour picker seeded from hour and minute;
	 * displayTime builds its own picker directly and does not use this id.
	 */
	static final int TIME_DIALOG_ID = 999;
	private View view;
	private LayoutInflater inflater;
	private ImageView imgexpand1, imgexpand2, imgexpand3, imgexpand4,
			imgexpand5;
	private LinearLayout ll_general, ll_credit, ll_disclaimer, ll_help_works,
			ll_understanding_AQI, ll_understanding_UV, ll_notification_select,
			ll_notification_tab, ll_privacy_policy;

	private RelativeLayout rl_purchase, rl_setting_notification;
	private LinearLayout ll_help, ll_other, ll_moreapp, ll_share, ll_rate,
			ll_support;
	private TextView btnFacebook, btnTwitter, btnC, btnF, btnKm, btnMi, btnLn,
			btnMb, btnHomeShow, btnHomeHide;
	private TextView btnSoundOn, btnSoundOff, btnTimeOn, btnTimeOff,
			btnNotificationOn, btnNotificationOff;

	private RelativeLayout rl_general, rl_help, rl_other, rl_feedback;

	/**
	 * Public static flag that each temperature-unit tap sets to 1. This class never resets it, so
	 * once a unit is tapped it stays 1 for the life of the process, for every instance.
	 */
	public static int change = 0;

	private TextView txt_save, txt_city, txt_time,txt_back;
	/**
	 * Id of the chosen notification city, set by the city dialog or restored by setValue. Save
	 * uses it to find the matching city rows and sends it as the city_id parameter.
	 */
	private String city_id;
	/**
	 * Stays "12" unless the system TIME_12_24 setting holds a value. displayTime compares it with
	 * "12" to choose between a 12-hour and a 24-hour picker.
	 */
	private String currentDeviceFormat = "12";
	/**
	 * Together with minute, holds the last time set in the picker; onCreateDialog is the only
	 * reader.
	 */
	private int hour;
	private int minute;

	/**
	 * Zone of the chosen city, always assigned together with city_id. It is null until a city is
	 * picked or restored, and displayTime then falls back to the device zone.
	 */
	private TimeZone tz;
	/**
	 * Cities with a usable city_id from the last time the city dialog was opened; a tap on the
	 * time label is refused while this list is empty.
	 */
	ArrayList<HashMap<String, String>> availableCities = new ArrayList<HashMap<String, String>>();

	// the callback received when the user "sets" the time in the dialog
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		// Keeps the picked hour and minute and shows them as "HH : mm", so 9:05 becomes "09 : 05".
		// Save later checks this exact text against the "time" placeholder, stores it locally and
		// sends it to the server.
		public void onTimeSet(TimePicker view, int hourOfDay, int min) {
			hour = hourOfDay;
			minute = min;
			txt_time.setText(pad(hour) + " : " + pad(minute));
		};
	};

	/**
	 * Inflates the settings layout into BaseActivity's middle content area, hides the shared
	 * header, then binds everything in init.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.layout_setting, getMiddleContent());
		showheader(false);
		init(view);
		// Requested again after init; BaseActivity.onCreate already requested it before the views
		// were bound.
		setCrashLogHandler();
	}

	/**
	 * Reads the clock format, binds every view, makes this activity the click listener for each
	 * interactive view, paints the stored values, and finally opens the General section.
	 */
	private void init(View view) {
		// TIME_12_24 can be null when the device has no explicit format, and in that case the "12"
		// default is kept.
		if (Settings.System.getString(getContentResolver(),
				Settings.System.TIME_12_24) != null)
			currentDeviceFormat = Settings.System.getString(
					getContentResolver(), Settings.System.TIME_12_24);

		ll_general = (LinearLayout) view.findViewById(R.id.ll_general);
		ll_help = (LinearLayout) view.findViewById(R.id.ll_help);
		ll_other = (LinearLayout) view.findViewById(R.id.ll_other);
		ll_moreapp = (LinearLayout) view.findViewById(R.id.ll_moreapp);
		ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
		ll_rate = (LinearLayout) view.findViewById(R.id.ll_rateus);

		rl_general = (RelativeLayout) view.findViewById(R.id.rl_setting_general);
		rl_help = (RelativeLayout) view.findViewById(R.id.rl_setting_help);
		rl_other = (RelativeLayout) view.findViewById(R.id.rl_setting_other);
		rl_purchase = (RelativeLayout) view
				.findViewById(R.id.rl_setting_purchase);
		rl_setting_notification = (RelativeLayout) view
				.findViewById(R.id.rl_setting_notification);
		
		rl_feedback = (RelativeLayout) view.findViewById(R.id.rl_feedback);
		txt_back = (TextView) view.findViewById(R.id.txt_back);
		
		txt_city = (TextView) view.findViewById(R.id.txt_city);
		txt_time = (TextView) view.findViewById(R.id.txt_time);
		txt_save = (TextView) view.findViewById(R.id.txt_notification_save);

		btnC = (TextView) view.findViewById(R.id.btnC);
		btnF = (TextView) view.findViewById(R.id.btnF);
		btnHomeHide = (TextView) view.findViewById(R.id.btnHomeHide);
		btnHomeShow = (TextView) view.findViewById(R.id.btnHomeShow);
		btnKm = (TextView) view.findViewById(R.id.btnKm);
		btnLn = (TextView) view.findViewById(R.id.btnln);
		btnMb = (TextView) view.findViewById(R.id.btnmb);
		btnMi = (TextView) view.findViewById(R.id.btnMi);
		btnSoundOff = (TextView) view.findViewById(R.id.btnSoundOff);
		btnSoundOn = (TextView) view.findViewById(R.id.btnSoundOn);
		btnTimeOff = (TextView) view.findViewById(R.id.btnTimeOff);
		btnTimeOn = (TextView) view.findViewById(R.id.btnTimeOn);
		btnNotificationOff = (TextView) view
				.findViewById(R.id.btnNotificationOff);
		btnNotificationOn = (TextView) view
				.findViewById(R.id.btnNotificationOn);
		btnTwitter = (TextView) view.findViewById(R.id.btnTwitter);
		btnFacebook = (TextView) view.findViewById(R.id.btnFacebook);

		imgexpand1 = (ImageView) view.findViewById(R.id.img_expand_off1);
		imgexpand2 = (ImageView) view.findViewById(R.id.img_expand_off2);
		imgexpand3 = (ImageView) view.findViewById(R.id.img_expand_off3);
		imgexpand4 = (ImageView) view.findViewById(R.id.img_expand_off4);
		imgexpand5 = (ImageView) view.findViewById(R.id.img_expand_off);

		// These views are looked up through the activity rather than through view. They resolve
		// because the layout was inflated into the activity's content area.
		ll_help_works = (LinearLayout) findViewById(R.id.ll_help);
		ll_understanding_AQI = (LinearLayout) findViewById(R.id.ll_understanding_AQI);
		ll_understanding_UV = (LinearLayout) findViewById(R.id.ll_understanding_UV);
		ll_credit = (LinearLayout) findViewById(R.id.ll_credit);
		ll_disclaimer = (LinearLayout) findViewById(R.id.ll_disclaimer);
		ll_privacy_policy = (LinearLayout) findViewById(R.id.ll_privacy_policy);
		ll_support = (LinearLayout) findViewById(R.id.ll_support);
		ll_notification_select = (LinearLayout) findViewById(R.id.ll_notification_select);
		ll_notification_tab = (LinearLayout) findViewById(R.id.ll_notification_tab);

		ll_help_works.setOnClickListener(this);
		ll_understanding_AQI.setOnClickListener(this);
		ll_understanding_UV.setOnClickListener(this);
		ll_credit.setOnClickListener(this);
		ll_disclaimer.setOnClickListener(this);
		ll_privacy_policy.setOnClickListener(this);
		ll_support.setOnClickListener(this);
		ll_notification_tab.setOnClickListener(this);

		rl_feedback.setOnClickListener(this);
		rl_general.setOnClickListener(this);
		rl_help.setOnClickListener(this);
		rl_other.setOnClickListener(this);
		rl_purchase.setOnClickListener(this);
		rl_setting_notification.setOnClickListener(this);

		ll_moreapp.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_rate.setOnClickListener(this);

		btnFacebook.setOnClickListener(this);
		btnTwitter.setOnClickListener(this);

		btnC.setOnClickListener(this);
		btnF.setOnClickListener(this);
		btnHomeHide.setOnClickListener(this);
		btnHomeShow.setOnClickListener(this);
		btnKm.setOnClickListener(this);
		btnLn.setOnClickListener(this);
		btnMb.setOnClickListener(this);
		btnMi.setOnClickListener(this);
		btnSoundOff.setOnClickListener(this);
		btnSoundOn.setOnClickListener(this);
		btnTimeOff.setOnClickListener(this);
		btnTimeOn.setOnClickListener(this);
		btnNotificationOn.setOnClickListener(this);
		btnNotificationOff.setOnClickListener(this);
		txt_save.setOnClickListener(this);
		txt_time.setOnClickListener(this);
		txt_city.setOnClickListener(this);
		txt_back.setOnClickListener(this);
		// Must run after the buttons and labels above are bound, because it restyles them and may
		// fill txt_city and txt_time.
		setValue();

		// General starts expanded, and its arrow is set to drop_arrow2 to match. This is the state
		// onClick expects: a visible section shows drop_arrow2 and a hidden one shows drop_arrow1.
		ll_general.setVisibility(View.VISIBLE);
		imgexpand1.setBackgroundResource(R.drawable.drop_arrow2);
		animate(ll_general);
	}

	/**
	 * Slides the view down from 30 pixels above its place to its resting position in 300 ms,
	 * running once. It is played each time a section opens.
	 */
	private void animate(View view) {
		ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY",
				-30, 0);
		animY.setDuration(300);
		animY.setRepeatCount(0);
		animY.start();
	}

	/**
	 * Paints each setting stored in the first util row. The button for the stored value gets the
	 * border style with black text, and its partner gets the filled black style with white text,
	 * which is the same styling onClick applies. getUtil() must return at least one row and every
	 * key read here must be present, or the equalsIgnoreCase calls throw. The comparisons ignore
	 * case, and any value other than the tested one paints the other button. For example, a unit
	 * of "Feh" gives btnF the border and btnC the fill, while "Cel" or anything else gives the
	 * reverse.
	 */
	private void setValue() {
		if (WthrDAO.getUtil().get(0).get("unit")
				.equalsIgnoreCase("Feh")) {
			Log.e("", "if ==== " + WthrDAO.getUtil().get(0).get("unit"));
			btnC.setBackgroundResource(R.drawable.round_shape_black);
			btnC.setTextColor(Color.parseColor("#ffffff"));
			btnF.setBackgroundResource(R.drawable.round_shape_black_border);
			btnF.setTextColor(Color.parseColor("#000000"));
		} else {
			Log.e("",
					"else ==== " + WthrDAO.getUtil().get(0).get("unit"));
			btnF.setBackgroundResource(R.drawable.round_shape_black);
			btnF.setTextColor(Color.parseColor("#ffffff"));
			btnC.setBackgroundResource(R.drawable.round_shape_black_border);
			btnC.setTextColor(Color.parseColor("#000000"));
		}
		if (WthrDAO.getUtil().get(0).get("sound")
				.equalsIgnoreCase("On")) {
			btnSoundOff.setBackgroundResource(R.drawable.round_shape_black);
			btnSoundOff.setTextColor(Color.parseColor("#ffffff"));
			btnSoundOn.setBackgroundResource(R.drawable.round_shape_black_border);
			btnSoundOn.setTextColor(Color.parseColor("#000000"));
		} else {
			btnSoundOn.setBackgroundResource(R.drawable.round_shape_black);
			btnSoundOn.setTextColor(Color.parseColor("#ffffff"));
			btnSoundOff.setBackgroundResource(R.drawable.round_shape_black_border);
			btnSoundOff.setTextColor(Color.parseColor("#000000"));
		}
		if (WthrDAO.getUtil().get(0).get("time")
				.equalsIgnoreCase("On")) {
			btnTimeOff.setBackgroundResource(R.drawable.round_shape_black);
			btnTimeOff.setTextColor(Color.parseColor("#ffffff"));
			btnTimeOn.setBackgroundResource(R.drawable.round_shape_black_border);
			btnTimeOn.setTextColor(Color.parseColor("#000000"));
		} else {
			btnTimeOn.setBackgroundResource(R.drawable.round_shape_black);
			btnTimeOn.setTextColor(Color.parseColor("#ffffff"));
			btnTimeOff.setBackgroundResource(R.drawable.round_shape_black_border);
			btnTimeOff.setTextColor(Color.parseColor("#000000"));
		}
		if (WthrDAO.getUtil().get(0).get("speed")
				.equalsIgnoreCase("Km")) {
			btnMi.setBackgroundResource(R.drawable.round_shape_black);
			btnMi.setTextColor(Color.parseColor("#ffffff"));
			btnKm.setBackgroundResource(R.drawable.round_shape_black_border);
			btnKm.setTextColor(Color.parseColor("#000000"));
		} else {
			btnKm.setBackgroundResource(R.drawable.round_shape_black);
			btnKm.setTextColor(Color.parseColor("#ffffff"));
			btnMi.setBackgroundResource(R.drawable.round_shape_black_border);
			btnMi.setTextColor(Color.parseColor("#000000"));
		}
		if (WthrDAO.getUtil().get(0).get("pressure")
				.equalsIgnoreCase("Mb")) {
			btnLn.setBackgroundResource(R.drawable.round_shape_black);
			btnLn.setTextColor(Color.parseColor("#ffffff"));
			btnMb.setBackgroundResource(R.drawable.round_shape_black_border);
			btnMb.setTextColor(Color.parseColor("#000000"));
		} else {
			btnMb.setBackgroundResource(R.drawable.round_shape_black);
			btnMb.setTextColor(Color.parseColor("#ffffff"));
			btnLn.setBackgroundResource(R.drawable.round_shape_black_border);
			btnLn.setTextColor(Color.parseColor("#000000"));
		}
		if (WthrDAO.getUtil().get(0).get("homeScreen")
				.equalsIgnoreCase("Show")) {
			btnHomeHide.setBackgroundResource(R.drawable.round_shape_black);
			btnHomeHide.setTextColor(Color.parseColor("#ffffff"));
			btnHomeShow
					.setBackgroundResource(R.drawable.round_shape_black_border);
			btnHomeShow.setTextColor(Color.parseColor("#000000"));
		} else {
			btnHomeShow.setBackgroundResource(R.drawable.round_shape_black);
			btnHomeShow.setTextColor(Color.parseColor("#ffffff"));
			btnHomeHide
					.setBackgroundResource(R.drawable.round_shape_black_border);
			btnHomeHide.setTextColor(Color.parseColor("#000000"));
		}
		// With notifications on, the city and time selector is shown and the last saved
		// notification is restored into it.
		if (WthrDAO.getUtil().get(0).get("notification")
				.equalsIgnoreCase("On")) {
			btnNotificationOff.setBackgroundResource(R.drawable.round_shape_black);
			btnNotificationOff.setTextColor(Color.parseColor("#ffffff"));
			btnNotificationOn.setBackgroundResource(R.drawable.round_shape_black_border);
			btnNotificationOn.setTextColor(Color.parseColor("#000000"));
			ll_notification_select.setVisibility(View.VISIBLE);
			// The last saved choice, while its city is still in the list.
			ArrayList<HashMap<String, String>> saved = WthrDAO.getNotification();
			// The newest row, which is the last one added, stands for the current choice. An empty
			// list gives an empty map whose lookups return null, so no city can match and the
			// "city" and "time" placeholders stay.
			HashMap<String, String> last = saved.size() > 0 ? saved.get(saved.size() - 1) : new HashMap<String, String>();
			// A city matches only when both its name and its country equal the saved ones. If
			// several rows match, each later one overwrites the labels, city_id and tz, so the
			// last match wins. Restoring city_id and tz lets Save work without reopening the city
			// dialog.
			for (HashMap<String, String> city : WthrDAO.getCityLatLng()) {
				if (city.get("cityName").equals(last.get("city")) && city.get("country").equals(last.get("country"))) {
					txt_city.setText(city.get("cityName") + " , " + city.get("country"));
					txt_time.setText(last.get("time"));
					city_id = city.get("city_id");
					tz = TimeZone.getTimeZone(city.get("timezone"));
				}
			}
		} else {
			btnNotificationOn.setBackgroundResource(R.drawable.round_shape_black);
			btnNotificationOn.setTextColor(Color.parseColor("#ffffff"));
			btnNotificationOff.setBackgroundResource(R.drawable.round_shape_black_border);
			btnNotificationOff.setTextColor(Color.parseColor("#000000"));
		}

	}

	/**
	 * The back key closes the screen with the slide-down transition. The event is still passed on
	 * to super afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.stay, R.anim.slide_down_in);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Dispatches by view id. Unit and toggle cases restyle their pair and write the value at once
	 * through WthrDAO, keyed by the _id of the first util row. Section headers behave as an
	 * accordion, and the remaining cases open other screens or external links.
	 */
	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			overridePendingTransition(R.anim.stay, R.anim.slide_down_in);
			break;
		case R.id.rl_feedback:
			i = new Intent(this, FeedbackActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			break;
		case R.id.ll_moreapp:
			if (NetworkUtil.isOnline(this)) {
				i = new Intent(this, MoreApps.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			} else {
				Toast.makeText(this, getString(R.string.no_internet),
						Toast.LENGTH_LONG).show();
			}
			break;

		// Opening a section hides the other three and sets its own arrow to drop_arrow2. Tapping a
		// header that is already open only closes it, which leaves every section closed. The
		// arrows map as imgexpand1 General, imgexpand2 Other, imgexpand3 Help and imgexpand5
		// Notification.
		case R.id.rl_setting_general:
			if (ll_general.getVisibility() == View.GONE) {
				imgexpand1.setBackgroundResource(R.drawable.drop_arrow2);
				imgexpand2.setBackgroundResource(R.drawable.drop_arrow1);
				imgexpand3.setBackgroundResource(R.drawable.drop_arrow1);
				imgexpand4.setBackgroundResource(R.drawable.drop_arrow1);
				imgexpand5.setBackgroundResource(R.drawable.drop_arrow1);
				ll_general.setVisibility(View.VISIBLE);
				animate(ll_general);
				ll_help.setVisibility(View.GONE);
				ll_other.setVisibility(View.GONE);
				ll_notification_tab.setVisibility(View.GONE);
			} else {
				imgexpand1.setBackgroundResource(R.drawable.drop_arrow1);
				ll_general.setVisibility(View.GONE);
			}
			break;
		// Stores "Cel" and raises change. setValue paints Celsius for any stored unit other than
		// "Feh".
		case R.id.btnC:
			change = 1;
			btnF.setBackgroundResource(R.drawable.round_shape_black);
			btnF.setTextColor(Color.parseColor("#ffffff"));
			btnC.setBackgroundResource(R.drawable.round_shape_black_border);
			btnC.setTextColor(Color.parseColor("#000000"));
			WthrDAO.updateUnit(WthrDAO.getUtil().get(0).get("_id"),
					"Cel");
			Log.e("", "Util data === " + WthrDAO.getUtil());
			break;
		case R.id.btnF:
			change = 1;
			btnC.setBackgroundResource(R.drawable.round_shape_black);
			btnC.setTextColor(Color.parseColor("#ffffff"));
			btnF.setBackgroundResource(R.drawable.round_shape_black_border);
			btnF.setTextColor(Color.parseColor("#000000"));
			WthrDAO.updateUnit(WthrDAO.getUtil().get(0).get("_id"),
					"Feh");
			Log.e("", "Util data === " + WthrDAO.getUtil());
			break;
		// Speed is stored as "Km" or "Mi", and setValue paints miles for anything other than "Km".
		case R.id.btnKm:
			btnMi.setBackgroundResource(R.drawable.round_shape_black);
			btnMi.setTextColor(Color.parseColor("#ffffff"));
			btnKm.setBackgroundResource(R.drawable.round_shape_black_border);
			btnKm.setTextColor(Color.parseColor("#000000"));
			WthrDAO.updateSpeed(
					WthrDAO.getUtil().get(0).get("_id"), "Km");
			Log.e("", "Util data === " + WthrDAO.getUtil());
			break;
		case R.id.btnMi:
			btnKm.setBackgroundResource(R.drawable.round_shape_black);
			btnKm.setTextColor(Color.parseColor("#ffffff"));
			btnMi.setBackgroundResource(R.drawable.round_shape_black_border);
			btnMi.setTextColor(Color.parseColor("#000000"));
			WthrDAO.updateSpeed(WthrDAO.getUtil().get(0).get("_id"),
					"Mi");
			Log.e("", "Util data === " + WthrDAO.getUtil());
			break;
		// Pressure is stored as "Mb" or "Ln", and setValue paints "Ln" for anything other than
		// "Mb".
		case R.id.btnmb:
			btnLn.setBackgroundResource(R.drawable.round_shape_black);
			btnLn.setTextColor(Color.parseColor("#ffffff"));
			btnMb.setBackgroundResource(R.drawable.round_shape_black_border);
			btnMb.setTextColor(Color.parseColor("#000000"));
			WthrDAO.updatePressure(WthrDAO.getUtil().get(0).get("_id"),
					"Mb");
			Log.e("", "Util data === " + WthrDAO.getUtil());
			break;
		case R.id.btnln:
			btnMb.setBackgroundResource(R.drawable.round_shape_black);
			btnMb.setTextColor(Color.parseColor("#ffffff"));
			btnLn.setBackgroundResource(R.drawable.round_shape_black_border);
			btnLn.setTextColor(Color.parseColor("#000000"));
			WthrDAO.updatePressure(WthrDAO.getUtil().get(0).get("_id"),
					"Ln");
			Log.e("", "Util data === " + WthrDAO.getUtil());
			break;
		// Sound, time and home-screen toggles follow the same pattern: the tapped button gets the
		// border style and the value is written at once.
		case R.id.btnSoundOn:
			btnSoundOff.setBackgroundResource(R.drawable.round_shape_black);
			btnSoundOff.setTextColor(Color.parseColor("#ffffff"));
			btnSoundOn.setBackgroundResource(R.drawable.round_shape_black_border);
			btnSoundOn.setTextColor(Color.parseColor("#000000"));
			WthrDAO.updateSound(
					WthrDAO.getUtil().get(0).get("_id"), "On");
			Log.e("", "Util data === " + WthrDAO.getUtil());
			break;
		case R.id.btnSoundOff:
			btnSoundOn.setBackgroundResource(R.drawable.round_shape_black);
			btnSoundOn.setTextColor(Color.parseColor("#ffffff"));
			btnSoundOff.setBackgroundResource(R.drawable.round_shape_black_border);
			btnSoundOff.setTextColor(Color.parseColor("#000000"));
			WthrDAO.updateSound(
					WthrDAO.getUtil().get(0).get("_id"), "Off");
			Log.e("", "Util data === " + WthrDAO.getUtil());
			break;
		case R.id.btnTimeOn:
			btnTimeOff.setBackgroundResource(R.drawable.round_shape_black);
			btnTimeOff.setTextColor(Color.parseColor("#ffffff"));
			btnTimeOn.setBackgroundResource(R.drawable.round_shape_black_border);
			btnTimeOn.setTextColor(Color.parseColor("#000000"));
			WthrDAO.updateTime(
					WthrDAO.getUtil().get(0).get("_id"), "On");
			Log.e("", "Util data === " + WthrDAO.getUtil());
			break;
		case R.id.btnTimeOff:
			btnTimeOn.setBackgroundResource(R.drawable.round_shape_black);
			btnTimeOn.setTextColor(Color.parseColor("#ffffff"));
			btnTimeOff.setBackgroundResource(R.drawable.round_shape_black_border);
			btnTimeOff.setTextColor(Color.parseColor("#000000"));
			WthrDAO.updateTime(
					WthrDAO.getUtil().get(0).get("_id"), "Off");
			Log.e("", "Util data === " + WthrDAO.getUtil());
			break;
		case R.id.btnHomeHide:
			btnHomeShow.setBackgroundResource(R.drawable.round_shape_black);
			btnHomeShow.setTextColor(Color.parseColor("#ffffff"));
			btnHomeHide
					.setBackgroundResource(R.drawable.round_shape_black_border);
			btnHomeHide.setTextColor(Color.parseColor("#000000"));
			WthrDAO.updateHomeScreen(
					WthrDAO.getUtil().get(0).get("_id"), "Hide");
			Log.e("", "Util data === " + WthrDAO.getUtil());
			break;
		case R.id.btnHomeShow:
			btnHomeHide.setBackgroundResource(R.drawable.round_shape_black);
			btnHomeHide.setTextColor(Color.parseColor("#ffffff"));
			btnHomeShow
					.setBackgroundResource(R.drawable.round_shape_black_border);
			btnHomeShow.setTextColor(Color.parseColor("#000000"));
			WthrDAO.updateHomeScreen(
					WthrDAO.getUtil().get(0).get("_id"), "Show");
			Log.e("", "Util data === " + WthrDAO.getUtil());
			break;
		case R.id.rl_setting_purchase:
			startActivity(new Intent(this, UpgradeActivity.class));
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		// Same accordion rule as General, applied to the notification section.
		case R.id.rl_setting_notification:
			if (ll_notification_tab.getVisibility() == View.GONE) {
				imgexpand5.setBackgroundResource(R.drawable.drop_arrow2);
				imgexpand2.setBackgroundResource(R.drawable.drop_arrow1);
				imgexpand1.setBackgroundResource(R.drawable.drop_arrow1);
				imgexpand4.setBackgroundResource(R.drawable.drop_arrow1);
				imgexpand3.setBackgroundResource(R.drawable.drop_arrow1);
				ll_general.setVisibility(View.GONE);
				ll_help.setVisibility(View.GONE);
				ll_other.setVisibility(View.GONE);
				ll_notification_tab.setVisibility(View.VISIBLE);
				animate(ll_notification_tab);
			} else {
				imgexpand5.setBackgroundResource(R.drawable.drop_arrow1);
				ll_notification_tab.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_setting_other:
			if (ll_other.getVisibility() == View.GONE) {
				imgexpand2.setBackgroundResource(R.drawable.drop_arrow2);
				imgexpand1.setBackgroundResource(R.drawable.drop_arrow1);
				imgexpand3.setBackgroundResource(R.drawable.drop_arrow1);
				imgexpand4.setBackgroundResource(R.drawable.drop_arrow1);
				imgexpand5.setBackgroundResource(R.drawable.drop_arrow1);
				ll_general.setVisibility(View.GONE);
				ll_help.setVisibility(View.GONE);
				ll_notification_tab.setVisibility(View.GONE);
				ll_other.setVisibility(View.VISIBLE);
				animate(ll_other);
			} else {
				imgexpand2.setBackgroundResource(R.drawable.drop_arrow1);
				ll_other.setVisibility(View.GONE);
			}
			break;
		// Persists "On" and reveals the selector, but does not restore a saved city; that restore
		// happens only in setValue.
		case R.id.btnNotificationOn:
			btnNotificationOff.setBackgroundResource(R.drawable.round_shape_black);
			btnNotificationOff.setTextColor(Color.parseColor("#ffffff"));
			btnNotificationOn.setBackgroundResource(R.drawable.round_shape_black_border);
			btnNotificationOn.setTextColor(Color.parseColor("#000000"));
			WthrDAO.updateNotification(
					WthrDAO.getUtil().get(0).get("_id"), "On");
			Log.e("", "Util data === " + WthrDAO.getUtil());
			ll_notification_select.setVisibility(View.VISIBLE);
			break;
		// Persists "Off" and hides the selector. The labels, city_id and tz keep whatever they
		// held.
		case R.id.btnNotificationOff:
			btnNotificationOn.setBackgroundResource(R.drawable.round_shape_black);
			btnNotificationOn.setTextColor(Color.parseColor("#ffffff"));
			btnNotificationOff.setBackgroundResource(R.drawable.round_shape_black_border);
			btnNotificationOff.setTextColor(Color.parseColor("#000000"));
			WthrDAO.updateNotification(
					WthrDAO.getUtil().get(0).get("_id"), "Off");
			Log.e("", "Util data === " + WthrDAO.getUtil());
			ll_notification_select.setVisibility(View.GONE);
			break;
		// Opens the city chooser, which also fills availableCities for the time picker.
		case R.id.txt_city:
			displayAvailableCities();
			break;
		case R.id.txt_time:
			// availableCities is only filled by displayAvailableCities. The time cannot be picked
			// until the city list has been opened and held at least one usable city.
			if (availableCities.size() > 0) {
				displayTime();
			} else {
				Toast.makeText(this, getString(R.string.no_city_available),
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Checks run in order: city, then time, then connectivity. A label still showing the
		// placeholder "city" or "time", in any case, means nothing was chosen yet.
		case R.id.txt_notification_save:

			if (txt_city.getText().toString().equalsIgnoreCase("city")) {
				Toast.makeText(this, getString(R.string.valid_city_name), Toast.LENGTH_SHORT)
						.show();
			} else if (txt_time.getText().toString()
					.equalsIgnoreCase("time")) {
				Toast.makeText(this, getString(R.string.valid_time), Toast.LENGTH_SHORT).show();
			} else if (!com.oblavio.wthr.http.NetworkUtil.isOnline(this)) {
				Toast.makeText(this,
						getString(R.string.internet_not_available),
						Toast.LENGTH_LONG).show();
			} else {
				// Adds one local notification row for each city row whose city_id equals the
				// chosen id. setValue later reads the newest of these rows. If no row matches,
				// nothing is stored locally, but the request below is still sent.
				for (HashMap<String, String> city : WthrDAO.getCityLatLng()) {
					if (city.get("city_id").equals(city_id)) {
						WthrDAO.addNotification(city.get("cityName"), city.get("country"), txt_time.getText().toString());
					}
				}
				// The time is sent as the displayed "HH : mm" text, and the timezone as the zone
				// ID of tz, which was set together with city_id.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("city_id", city_id);
				params.put("time", txt_time.getText().toString());
				params.put("timezone", tz.getID());
				params.put("device_token", AppUtil.deviceToken);
				// The request runs on a new thread with action 1. This activity is the callback,
				// so the reply arrives in onResponse.
				new Thread(new HttpRequest(getString(R.string.api_appDataFog) + "set-notification.php",
						params, 1, "", "", this)).start();
			}
			break;
		case R.id.btnFacebook:
			// Any exception, whether from the package lookup or from starting the app link, falls
			// back to opening the web page.
			String facebookUrl = "https://www.facebook.com/example.page";
			try {
				// opens the page in the Facebook app when it is installed
				getPackageManager().getPackageInfo("com.facebook.katana", 0);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("fb://profile/000000000000000")));
			} catch (Exception e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(facebookUrl)));

			}
			break;
		case R.id.btnTwitter:
			Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://twitter.com/intent/follow?screen_name=example_account"));
			startActivity(twitterIntent);
			break;
		// Opens the store listing built from this app's own package name.
		case R.id.ll_rateus:
			Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id="
							+ getPackageName()));
			startActivity(rateAppIntent);
			break;
		// Intent keeps only the last type set, so the share goes out as text/plain with the store
		// link appended to the message.
		case R.id.ll_share:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/html");
			shareIntent.setType("text/plain");
			String posttext = "Take a look at Wthr, one of the most accurate weather forecast app on the store "
					+ "https://play.google.com/store/apps/details?id="
					+ getPackageName();
			shareIntent.putExtra(Intent.EXTRA_TEXT, posttext);
			startActivity(Intent.createChooser(shareIntent,
					getString(R.string.share_via)));
			break;
		// Same accordion rule for the Help section, using imgexpand3.
		case R.id.rl_setting_help:
			if (ll_help.getVisibility() == View.GONE) {
				imgexpand3.setBackgroundResource(R.drawable.drop_arrow2);
				imgexpand2.setBackgroundResource(R.drawable.drop_arrow1);
				imgexpand1.setBackgroundResource(R.drawable.drop_arrow1);
				imgexpand4.setBackgroundResource(R.drawable.drop_arrow1);
				imgexpand5.setBackgroundResource(R.drawable.drop_arrow1);
				ll_general.setVisibility(View.GONE);
				ll_help.setVisibility(View.VISIBLE);
				ll_other.setVisibility(View.GONE);
				ll_notification_tab.setVisibility(View.GONE);
				animate(ll_help);
			} else {
				imgexpand3.setBackgroundResource(R.drawable.drop_arrow1);
				ll_help.setVisibility(View.GONE);
			}
			break;
		// The information pages below slide in from the right, except the privacy policy, which
		// slides up.
		case R.id.ll_understanding_AQI:
			i = new Intent(this, UnderstandingAQIActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.ll_understanding_UV:
			i = new Intent(this, UnderstandingUVActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.ll_credit:
			i = new Intent(this, CreditActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.ll_disclaimer:
			i = new Intent(this, DisclaimerActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.ll_privacy_policy:
			i = new Intent(this, PrivacyPolicyActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_up_in,
					R.anim.stay);
			break;
		case R.id.ll_support:
			i = new Intent(this, SupportActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Seeds the picker with the current time in the chosen city's zone, or in the device zone when
	 * no city is set. HOUR_OF_DAY (0 to 23) is used in both modes. For example, a device set to
	 * "24" gets a 24-hour dial, while "12" or no setting gets an AM/PM dial.
	 */
	private void displayTime() {
		Calendar cal = Calendar.getInstance();
		if (tz != null)
			cal.setTimeZone(tz);
		else
			cal.setTimeZone(TimeZone.getDefault());
		if (currentDeviceFormat.equalsIgnoreCase("12")) {
			new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_DARK,
					mTimeSetListener, cal.get(Calendar.HOUR_OF_DAY), cal
							.get(Calendar.MINUTE), false).show();
		} else {
			new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_DARK,
					mTimeSetListener, cal.get(Calendar.HOUR_OF_DAY), cal
							.get(Calendar.MINUTE), true).show();
		}
	}

	// add a zero in front of numbers<10
	private static String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	/**
	 * For TIME_DIALOG_ID this returns a 12-hour picker showing the last stored hour and minute;
	 * for any other id it returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case TIME_DIALOG_ID:
			return new TimePickerDialog(this, mTimeSetListener, hour,
					minute, false);
		}
		return null;
	}

	/**
	 * Rebuilds availableCities on each call from the stored city rows, skipping rows whose city_id
	 * is "NA" in any case or is empty. For example, rows with ids "12", "na" and "" leave only the
	 * first. A row without a city_id would make the check throw.
	 */
	private void displayAvailableCities() {
		availableCities.clear();
		for (int i = 0; i < WthrDAO.getCityLatLng().size(); i++) {
			HashMap<String, String> data = WthrDAO.getCityLatLng().get(i);
			if (data.get("city_id").equalsIgnoreCase("NA")
					|| data.get("city_id").length() <= 0) {

			} else {
				Log.e("", "cityName >> " + data.get("cityName"));
				availableCities.add(data);
			}
		}
		// items, timezones and ids share indexes with availableCities, so "which" maps to the same
		// row in all three. A label reads "Oslo , Norway".
		final CharSequence[] items = new CharSequence[availableCities.size()];
		final CharSequence[] timezones = new CharSequence[availableCities.size()];
		final CharSequence[] ids = new CharSequence[availableCities.size()];

		for (int i = 0; i < availableCities.size(); i++) {
			items[i] = availableCities.get(i).get("cityName") + " , "
					+ availableCities.get(i).get("country");
			timezones[i] = availableCities.get(i).get("timezone");
			ids[i] = availableCities.get(i).get("city_id");
		}
		// With no usable city no dialog appears, and availableCities stays empty, so the time picker
		// is refused too.
		if (availableCities.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.select_city));
			builder.setCancelable(true);
			// Picking a row updates the label, city_id and tz together, through the shared index.
			// A time chosen earlier is left in txt_time.
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					txt_city.setText(items[which]);
					city_id = ids[which].toString();
					tz = TimeZone.getTimeZone(timezones[which].toString());
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Only a successful reply to action 1 is logged. Failures and other actions get no handling
	 * here.
	 */
	@Override
	public void onResponse(String response, int action, boolean isException,
			String lat, String lng) {
		if (action == 1 && !isException) {
			Log.e("", "response for notification >> " + response);
		}
	}

	

	/**
	 * Runs on every stop, whether the screen is closed or sent to the background, so unit changes
	 * reach the widgets.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		updateWidget();
	}

	/**
	 * For each of the three widget providers, gets the ids of its placed widgets and calls
	 * onUpdate directly on a new provider object rather than sending a broadcast. A provider with
	 * no placed widgets receives an empty id array.
	 */
	private void updateWidget() {
		int[] ids = AppWidgetManager.getInstance(getApplication())
				.getAppWidgetIds(
						new ComponentName(getApplication(),
								SmallAppWidget.class));
		SmallAppWidget myWidget = new SmallAppWidget();
		myWidget.onUpdate(this, AppWidgetManager.getInstance(this), ids);
		int[] ids1 = AppWidgetManager.getInstance(getApplication())
				.getAppWidgetIds(
						new ComponentName(getApplication(),
								LargeAppWidget.class));
		LargeAppWidget myWidget1 = new LargeAppWidget();
		myWidget1.onUpdate(this, AppWidgetManager.getInstance(this), ids1);
		int[] ids2 = AppWidgetManager.getInstance(getApplication())
				.getAppWidgetIds(
						new ComponentName(getApplication(),
								LargeAppWidgetDaily.class));
		LargeAppWidgetDaily myWidget2 = new LargeAppWidgetDaily();
		myWidget2.onUpdate(this, AppWidgetManager.getInstance(this), ids2);
	}
	
	/**
	 * Attaches the crash report handler on a background thread and passes it the application
	 * context rather than the activity.
	 */
	@Override
	public void setCrashLogHandler() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CrashReportHandler.attach(SettingActivity.this.getApplicationContext());
			}
		}).start();
	}

}
