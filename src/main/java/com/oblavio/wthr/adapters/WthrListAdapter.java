/*
 * Binds a list of weather entries to the rows of a list view, caching each row's child views in a
 * ViewHolder stored as the row's tag. getView picks one of four looks for each row: a no-location
 * prompt, a spinner while data is fetched, a no-info row, or a full row with temperature, icon and
 * a circular twelve-hour clock face set to the entry's local time. The Add/Delete button reads the
 * first stored city from WthrDAO and calls back into the hosting WthrList, so the context must be
 * that activity. setrefresh swaps in a new list, and getCount, getItem and getView all read
 * whichever list is current.
 */
package com.oblavio.wthr.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblavio.wthr.R;
import com.oblavio.wthr.circuler_seekbar.CircularSeekBarListItem;
import com.oblavio.wthr.dao.WthrDAO;
import com.oblavio.wthr.dashboard.WthrList;
import com.oblavio.wthr.model.WthrCurrentData;
import com.oblavio.wthr.parsed_plist.ParsingActivity;
import com.oblavio.wthr.util.AppUtil;
import com.oblavio.wthr.util.BackgroundColor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class WthrListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<WthrCurrentData> dataList = new ArrayList<WthrCurrentData>();
	int colors[] = null;
	float positions[] = null;
	ArrayList<ArrayList<HashMap<String, String>>> temperatureCodeList = new ArrayList<ArrayList<HashMap<String, String>>>();
	/**
	 * Overwritten on every full-data bind with the fill colors for that row's temperature, so it
	 * only holds the last bound row's value.
	 */
	private int[] gradientColors = null;
	private int[] gradientColorsBackground = null;
	ParsingActivity activity;
	/**
	 * Supplies gradient colors from a temperature and from a timezone ID for the clock fill and
	 * row background.
	 */
	BackgroundColor background = new BackgroundColor();
	boolean is24 = false;

	/**
	 * Keeps the caller's list reference itself rather than a copy, so later changes to that list
	 * show after the view is refreshed.
	 */
	public WthrListAdapter(Context context, ArrayList<WthrCurrentData> totalDataList) {
		this.context = context;
		this.dataList = totalDataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when a row before it is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Inflation and view lookup happen only when there is no recycled view; otherwise the
		// holder comes back from the tag set here.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.listitem_wthr, parent, false);
			holder.textCityName = (TextView) convertView.findViewById(R.id.txt_cityName);
			holder.imgWeather = (ImageView) convertView.findViewById(R.id.img_weather);
			holder.textCountryName = (TextView) convertView.findViewById(R.id.txt_countryName);
			holder.textWeatherDetail = (TextView) convertView.findViewById(R.id.txt_wthrDetail);
			holder.textWeatherTemp = (TextView) convertView.findViewById(R.id.txt_wthrTemp);
			holder.csbTemperature = (CircularSeekBarListItem) convertView.findViewById(R.id.csb_weather_temp);
			holder.front = (LinearLayout) convertView.findViewById(R.id.front);
			holder.back = (LinearLayout) convertView.findViewById(R.id.back);
			holder.btnDel = (Button) convertView.findViewById(R.id.btnDelete);
			holder.llNoData = (LinearLayout) convertView.findViewById(R.id.LinearLayout01);
			holder.pb = (ProgressBar) convertView.findViewById(R.id.pb);
			holder.ll_current_view = (LinearLayout) convertView.findViewById(R.id.ll_current_view);
			holder.txtNoLocation = (TextView) convertView.findViewById(R.id.TextView03);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			//condition for the Current Data
			if (position == 0 && dataList.get(position).isCurrent()) {
				holder.btnDel.setText("Add");
				holder.btnDel.setBackgroundColor(Color.GREEN);
			} else {
				holder.btnDel.setText("Delete");
				holder.btnDel.setBackgroundColor(Color.RED);
			}

			//item has a known city
			if (!dataList.get(position).getCityName().equalsIgnoreCase("NA")) {
				holder.front.setVisibility(View.VISIBLE);
				holder.back.setVisibility(View.VISIBLE);
				holder.llNoData.setVisibility(View.GONE);

				// 720 is the minutes in twelve hours, so the clock progress below is minutes since
				// the start of the half day.
				holder.csbTemperature.setMax(720);
				holder.textCityName.setText(dataList.get(position).getCityName() + ", ");
				holder.textCountryName.setText(dataList.get(position).getCountry());
				holder.textWeatherDetail.setText(dataList.get(position).getIconSummary());
				//this is for when data is being fetched
				if (dataList.get(position).getIconSummary().equalsIgnoreCase(context.getResources().getString(R.string.fetching_data)) || dataList.get(position).getIconSummary().equalsIgnoreCase(context.getResources().getString(R.string.no_info_item))) {
					//city is there but no weather info is available
					if (dataList.get(position).getIconSummary().equalsIgnoreCase(context.getResources().getString(R.string.no_info_item))) {
						holder.textWeatherTemp.setText("");
						// Alternating shades by row parity make neighbouring placeholder rows
						// distinct.
						if (position % 2 == 0) {
							holder.front.setBackgroundColor(Color.parseColor("#818d97"));
						} else {
							holder.front.setBackgroundColor(Color.parseColor("#737f89"));
						}
						holder.btnDel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Position is captured as final, so the listener acts on the row
								// it was bound to. For row 0, it acts only if the first stored
								// city's current_location value contains "1". It then re-adds that
								// city through WthrDAO.addCity with "0" as the sixth argument and
								// refreshes the host. Other rows ask the host to delete their
								// position, and row 0 without the flag does nothing.
								if (position == 0 && WthrDAO.getCityLatLng().get(0).get("current_location").contains("1")) {
									WthrDAO.addCity(WthrDAO.getCityLatLng().get(0).get("cityName"), WthrDAO.getCityLatLng().get(0).get("lat"), WthrDAO.getCityLatLng().get(0).get("lng"), WthrDAO.getCityLatLng().get(0).get("country"), WthrDAO.getCityLatLng().get(0).get("timezone"), "0", WthrDAO.getCityLatLng().get(0).get("zip_code"), WthrDAO.getCityLatLng().get(0).get("city_id"));
									((WthrList) context).refreshAdapter();
								} else if (position > 0) {
									((WthrList) context).refreshAdapterAfterDelete(position);
								}
							}
						});
						holder.imgWeather.setVisibility(View.GONE);
						holder.csbTemperature.setVisibility(View.INVISIBLE);
						holder.pb.setVisibility(View.GONE);
					} else {
						// A recycled button may hold another position's listener: fetching rows
						// have none.
						holder.btnDel.setOnClickListener(null);
						holder.pb.setVisibility(View.VISIBLE);
						holder.textWeatherTemp.setText("");
						if (position % 2 == 0) {
							holder.front.setBackgroundColor(Color.parseColor("#818d97"));
						} else {
							holder.front.setBackgroundColor(Color.parseColor("#737f89"));
						}
						holder.imgWeather.setVisibility(View.GONE);
						holder.csbTemperature.setVisibility(View.INVISIBLE);
					}
				} else {//when the data is available for being shown
					holder.pb.setVisibility(View.GONE);
					// Rows with a null temperature skip all of the binding below except hiding the
					// spinner.
					if (dataList.get(position).getTemperature() != null) {
						if (dataList.get(position).isCurrent()) {
							holder.ll_current_view.setVisibility(View.VISIBLE);
						} else {
							holder.ll_current_view.setVisibility(View.INVISIBLE);
						}
						holder.textWeatherTemp.setText(AppUtil.getTemperatureFormatted(dataList.get(position).getTemperature()));
						holder.imgWeather.setVisibility(View.VISIBLE);
						holder.csbTemperature.setVisibility(View.VISIBLE);

						String icon = getIcon(dataList.get(position).getIcon());
						// getIdentifier returns 0 when no drawable has this name, and a background
						// resource of 0 clears the image.
						int resid = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
						holder.imgWeather.setBackgroundResource(resid);

						// The temperature string is parsed as a float and then truncated, so
						// "23.7" selects the colors for 23.
						gradientColors = background.getGradientColor((int) Float.parseFloat(dataList.get(position).getTemperature()));
						holder.csbTemperature.setCircleFillColor(gradientColors, new float[]{0.0f, 1.0f});

						TimeZone tz = TimeZone.getTimeZone(dataList.get(position).getTimezone());
						// The pattern with Locale.US yields strings like "07:05 PM", so the splits
						// give hour "07", minute "05" and marker "PM".
						SimpleDateFormat destFormat = new SimpleDateFormat("hh:mm a", Locale.US);
						destFormat.setTimeZone(tz);
						String resultdate = destFormat.format(new Date().getTime());
						String hour = resultdate.split(" ")[0].split(":")[0];
						String min = resultdate.split(" ")[0].split(":")[1];

						//pointer text and halo color according to time
						if (resultdate.split(" ")[1].equalsIgnoreCase("AM")) {
							holder.csbTemperature.setPointerText("A");
							// The halo color depends on the half of the day and on the three-hour
							// bucket the hour falls in.
							holder.csbTemperature.setPointerHaloColor(getColor("A", Integer.parseInt(hour)));
						} else {
							holder.csbTemperature.setPointerText("P");
							holder.csbTemperature.setPointerHaloColor(getColor("P", Integer.parseInt(hour)));
						}

						//get progress of the clock
						// "12" opens the half-day, so it counts as 0 on the 720-minute face.
						int currentProgress = (Integer.valueOf(hour) % 12 * 60 + Integer.valueOf(min));
						// For example, "07:05 PM" gives 7*60+5 = 425 and "12:30 AM" gives 0+30 =
						// 30, so progress stays within 0..719.
						holder.csbTemperature.setProgress(currentProgress);

						//get the backgrounds color according to time zone
						gradientColorsBackground = background.getGradientColorBackground(dataList.get(position).getTimezone());
						// The row background is a top-to-bottom gradient of the colors chosen for
						// the entry's timezone.
						GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColorsBackground);
						holder.front.setBackgroundDrawable(gradient);

						holder.btnDel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (position == 0 && WthrDAO.getCityLatLng().get(0).get("current_location").contains("1")) {
									WthrDAO.addCity(WthrDAO.getCityLatLng().get(0).get("cityName"), WthrDAO.getCityLatLng().get(0).get("lat"), WthrDAO.getCityLatLng().get(0).get("lng"), WthrDAO.getCityLatLng().get(0).get("country"), WthrDAO.getCityLatLng().get(0).get("timezone"), "0", WthrDAO.getCityLatLng().get(0).get("zip_code"), WthrDAO.getCityLatLng().get(0).get("city_id"));
									((WthrList) context).refreshAdapter();
								} else if (position > 0) {
									((WthrList) context).refreshAdapterAfterDelete(position);
								}
							}
						});
					}
				}

			} else {//no location for this item
				// Rows other than the first show a static no-location message and are not
				// clickable. The first row shows a dimmer tap prompt whose click opens the system
				// location settings.
				if (position != 0) {
					holder.front.setVisibility(View.GONE);
					holder.back.setVisibility(View.GONE);
					holder.txtNoLocation.setText(context.getString(R.string.no_location_found));
					holder.txtNoLocation.setTextSize(18);
					holder.txtNoLocation.setAlpha(1f);
					holder.llNoData.setVisibility(View.VISIBLE);
					// A view recycled from row 0 still holds its location-settings listener.
					holder.llNoData.setOnClickListener(null);
				} else {
					holder.front.setVisibility(View.GONE);
					holder.back.setVisibility(View.GONE);
					holder.txtNoLocation.setText(context.getString(R.string.tap_to_turn_on));
					holder.txtNoLocation.setTextSize(16);
					holder.txtNoLocation.setAlpha(0.5f);
					holder.llNoData.setVisibility(View.VISIBLE);
					holder.llNoData.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent callGPSSettingIntent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							// Opens the system location settings.
							context.startActivity(callGPSSettingIntent);
						}
					});
				}
			}
		} catch (Exception e) {
			// Any failure while binding is only printed, and the row is returned as far as it had
			// been bound.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Returns the hint unchanged, so the icon value in the data must be a drawable resource name
	 * itself.
	 */
	private String getIcon(String iconhint) {
		return iconhint;
	}

	/**
	 * Holds one row's child views so that a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		TextView textWeatherTemp;
		ImageView imgWeather;
		TextView textWeatherDetail;
		TextView textCountryName;
		TextView textCityName;
		CircularSeekBarListItem csbTemperature;
		LinearLayout front;
		LinearLayout back;
		Button btnDel;
		LinearLayout llNoData;
		ProgressBar pb;
		TextView txtNoLocation;
		LinearLayout ll_current_view;
	}

	/**
	 * Maps a 12-hour clock reading to a color in three-hour buckets per half day, with 12 counted
	 * in the first bucket alongside 1 and 2. For example, ("P", 7) falls in the 6–8 bucket. An
	 * hour above 12 matches no bucket and stays dark gray.
	 */
	private int getColor(String ampm, int time) {
		int color = Color.DKGRAY;
		if (ampm.equalsIgnoreCase("P")) {
			if (time == 12 || time < 3) //3
				color = Color.parseColor("#ea7214");
			else if (time >= 3 && time < 6) //6
				color = Color.parseColor("#eac414");
			else if (time >= 6 && time < 9) //9
				color = Color.parseColor("#0b2054");
			else if (time >= 9 && time < 12) //12
				color = Color.parseColor("#000000");
		} else {
			if (time == 12 || time < 3) //3
				color = Color.parseColor("#003671");
			else if (time >= 3 && time < 6) //6
				color = Color.parseColor("#2067b5");
			else if (time >= 6 && time < 9) //9
				color = Color.parseColor("#ffbc00");
			else if (time >= 9 && time < 12) //12
				color = Color.parseColor("#ffd03f");
		}
		return color;
	}

	/**
	 * Only replaces the list reference; the caller has to make the list view redraw for the new
	 * data to show.
	 */
	public void setrefresh(ArrayList<WthrCurrentData> refresh) {
		this.dataList = refresh;
	}
}
