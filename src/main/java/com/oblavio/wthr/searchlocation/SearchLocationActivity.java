/*
 * Lets the user search for a place by name, lists the matches, and adds the tapped place to the
 * stored city list once its time zone is known. The search goes out as request code 1 and the
 * time-zone lookup as code 2, each on a new thread, and onResponse branches on that code. US
 * places also need a zip code. It comes from the device geocoder or, failing that, from a web
 * geocoding request with code 5. The later steps find the chosen place through cityNumber, an
 * index into dataList, so a new search before they finish changes which row they read. View
 * changes from responses are posted through handler.
 */
package com.oblavio.wthr.searchlocation;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavio.wthr.BaseActivity;
import com.oblavio.wthr.R;
import com.oblavio.wthr.dao.WthrDAO;
import com.oblavio.wthr.http.HttpCallback;
import com.oblavio.wthr.http.HttpRequest;
import com.oblavio.wthr.util.CrashReportHandler;
import com.oblavio.wthr.util.NetworkUtil;
import com.oblavio.wthr.util.ThirdPartyHttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to search from location
 * 
 */
public class SearchLocationActivity extends BaseActivity implements HttpCallback {

	private EditText edtSearch;
	private TextView txtClose, txtField;
	private ListView listView;
	private SearchLocationAdapter searchLocationAdapter;

	/**
	 * Created during construction, so it is bound to the main thread's looper; runnables posted
	 * from response threads run there.
	 */
	private Handler handler = new Handler(); // Handler object
	private LayoutInflater inflater;
	private View view;
	/**
	 * One map per search result with keys id, geo_lat, geo_lng, location, type, address, state and
	 * country. Action 1 fills it, and row taps and the zip-code steps read it by cityNumber.
	 */
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> dataListNews = new ArrayList<HashMap<String, String>>();

	private ProgressBar progressBar;
	private Button btnSearch;
	/**
	 * cityNumber holds the position of the last tapped row, the index into dataList used by the
	 * time-zone, geocoder and web-geocoding steps.
	 */
	public static int country = 0, cityNumber = 0;
	/**
	 * A new dialog is made on each showProgress call, so stopProgress only dismisses the latest
	 * one.
	 */
	private ProgressDialog pd;
	/**
	 * These hold values between threads: timezone is stored before the geocoder runs so that the
	 * action 5 response can still add the city with it.
	 */
	String zipcode = "",timezone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		// Inflates the search layout into the base activity's middle container and keeps the
		// inflated root for init.
		view = inflater.inflate(R.layout.layout_searchlocation, getMiddleContent());
		showheader(false);
		init(view);
		// The crash handler is attached after the views are wired; see setCrashLogHandler.
		setCrashLogHandler();

	}

	private void init(View view) {
		edtSearch = (EditText) view.findViewById(R.id.edtSearch);
		edtSearch.setFocusable(true);
		txtClose = (TextView) view.findViewById(R.id.btnSearchCancel);
		txtField = (TextView) view.findViewById(R.id.txtSearchField);
		btnSearch = (Button) view.findViewById(R.id.btnSearch);
		listView = (ListView) view.findViewById(R.id.listview);
		// A zero (transparent) cache colour hint keeps the list background visible while
		// scrolling.
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		progressBar = (ProgressBar) view.findViewById(R.id.pb);
		dataList.clear();
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text is ignored: no request is sent and the button stays visible.
				if (edtSearch.getText().toString().length() > 0) {
					// Button and spinner swap here and swap back in onResponse, or at once in
					// sendRequestForCity when offline.
					btnSearch.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
					sendRequestForCity();
				}
			}
		});

		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action is handled; any other action returns false so
				// the default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (edtSearch.getText().toString().length() > 0) {
						btnSearch.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
						sendRequestForCity();
					}
					handled = true;
				}
				return handled;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				if (NetworkUtil.isOnline(SearchLocationActivity.this)) {
					if (NetworkUtil.isOnline(SearchLocationActivity.this)) {
						boolean flag = false;
						// A place counts as already stored when both city name and country match
						// ignoring case. For example "paris"/"france" matches a stored
						// "Paris"/"France". It then gets a toast and no request.
						for (int i = 0; i < WthrDAO.getCityLatLng().size(); i++) {
							if (WthrDAO.getCityLatLng().get(i).get("cityName")
									.equalsIgnoreCase(dataList.get(position).get("location"))
									&& (WthrDAO.getCityLatLng().get(i).get("country"))
											.equalsIgnoreCase(dataList.get(position).get("country"))) {
								flag = true;
								Toast.makeText(
										getApplicationContext(),
										dataList.get(position).get("location") + ", "
												+ dataList.get(position).get("country") + " is already added.",
										Toast.LENGTH_SHORT).show();
								progressBar.setVisibility(View.GONE);
								break;
							}

						}
						if (!flag) {
							// Remembered so the action 2 and action 5 responses know which row to
							// add.
							cityNumber = position;
							showProgress();
							// Query for the time-zone service built from the tapped row's
							// coordinates; the reply arrives in onResponse with action code 2 and
							// is read for timezoneId.
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("formatted", "true");
							params.put("lat", dataList.get(position).get("geo_lat"));
							params.put("lng", dataList.get(position).get("geo_lng"));
							params.put("username", "YOUR_GEONAMES_USERNAME");
							params.put("style", "full");
							HttpRequest request = new HttpRequest(getString(R.string.timezone_from_latlng)+"timezoneJSON", params,
									2, "", "", SearchLocationActivity.this);
							Thread thread = new Thread(request);
							thread.start();
						}
					} else {
						showToast(getString(R.string.internet_not_available));
					}
				} else {
					showToast(getString(R.string.internet_not_available));
				}
			}
		});

		txtClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close uses the same slide-down animation as the back button before finishing.
				overridePendingTransition(R.anim.stay, R.anim.slide_down_in);
				finish();
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The animation override is applied after super.onBackPressed so the closing uses the
		// slide-down transition.
		overridePendingTransition(R.anim.stay, R.anim.slide_down_in);
		finish();
	}

	private void sendRequestForCity() {
		// Send request to server calling
		if (NetworkUtil.isOnline(this)) {
			HashMap<String, String> params = new HashMap<String, String>();
			// The trimmed field text is sent as keyword; the reply comes back through onResponse
			// with action code 1.
			String searchCity = edtSearch.getText().toString().trim();
			params.put("keyword", searchCity);
			HttpRequest request = new HttpRequest(getString(R.string.search_place_url) + "get-timezone-from-latlngs.php",
					params, 1, "", "", this);
			Thread thread = new Thread(request);
			thread.start();
		} else {
			// Offline: nothing is sent, so the spinner is put back to the search button here.
			Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
			progressBar.setVisibility(View.GONE);
			btnSearch.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This method is used to show progress while fetching data from server.
	 */
	private void showProgress() {
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loading));
		pd.show();
	}

	/**
	 * This method is used to stop progress dialog while fetching data from
	 * server.
	 */
	private void stopProgress() {
		// pd is null until the first row tap, so a failure before any tap has no dialog to
		// dismiss.
		if (pd != null) {
			pd.dismiss();
		}
	}

	@Override
	public void onResponse(final String response, final int action, boolean isException, String lat, String lng) {
		if (!isException) {
			if (action == 1) {
				JSONArray jsonArray;
				try {
					JSONObject jsonObject = new JSONObject(response);
					jsonArray = jsonObject.getJSONArray("data");
					dataList.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, String> data = new HashMap<String, String>();
						JSONObject jObject2 = jsonArray.getJSONObject(i);
						// Entries with a null location are skipped. Every other entry must have
						// all seven keys, since getString throws on a missing one. That sends
						// control to the catch with only the rows parsed so far in dataList.
						if (!jObject2.isNull("location")) {
							data.put("id", jObject2.getString("id"));
							data.put("geo_lat", jObject2.getString("geo_lat"));
							data.put("geo_lng", jObject2.getString("geo_lng"));
							data.put("location", jObject2.getString("location"));
							data.put("type", jObject2.getString("type"));

							// Builds the display text. With an empty state it is "Paris , France";
							// otherwise it is "Austin , Texas , United States".
							if (jObject2.getString("state").equalsIgnoreCase("")) {
								data.put("address", jObject2.getString("location") + " , "
										+ jObject2.getString("country"));
							} else {
								data.put(
										"address",
										jObject2.getString("location") + " , " + jObject2.getString("state") + " , "
												+ jObject2.getString("country"));
							}
							data.put("state", jObject2.getString("state"));
							data.put("country", jObject2.getString("country"));
							dataList.add(data);
						}
					}
					// The adapter on screen reads dataList too, so it hears of the change at once.
					if (searchLocationAdapter != null) {
						searchLocationAdapter.notifyDataSetChanged();
					}
					// A fresh adapter over the same list is made for each response and attached on
					// the main thread together with the button swap.
					searchLocationAdapter = new SearchLocationAdapter(this, dataList);
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.GONE);
							btnSearch.setVisibility(View.VISIBLE);
							listView.setAdapter(searchLocationAdapter);
						}
					});

				} 
				catch (JSONException e) {
					e.printStackTrace();
					// When the body has no "data" array, the same body is parsed again for a
					// "message" to show; if that also fails, the progress bar still gives way to
					// the search button.
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								progressBar.setVisibility(View.GONE);
								btnSearch.setVisibility(View.VISIBLE);
								JSONObject jsonObject = new JSONObject(response);
								Toast.makeText(getApplicationContext(),jsonObject.getString("message"), Toast.LENGTH_LONG).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			} else if (action == 2) {
				if (!isException) {
					try {
						// The body is parsed on the calling thread; if it is not JSON, only the
						// loading dialog is dismissed and nothing is added.
						final JSONObject jsonObject = new JSONObject(response);
						handler.post(new Runnable() {

							@Override
							public void run() {
								try {
									stopProgress();
									{
										// Countries "United States" or "US", ignoring case, take
										// the zip-code path. Any other country is stored at once
										// with an empty zip code, the "0" flag and the row's id,
										// and the screen closes.
										if (!dataList.get(cityNumber).get("country").equalsIgnoreCase("United States") && !dataList.get(cityNumber).get("country").equalsIgnoreCase("US"))
										{
											WthrDAO.addCity(dataList.get(cityNumber).get("location"),
													dataList.get(cityNumber).get("geo_lat"), dataList.get(cityNumber).get("geo_lng"),
													dataList.get(cityNumber).get("country"), jsonObject.getString("timezoneId"), "0","", dataList.get(cityNumber).get("id"));
											
											Log.e("", "data after add city == "+WthrDAO.getCityLatLng());
											finish();
										}
										else 
										{
											// US locations also need a zip code
											{
												timezone = jsonObject.getString("timezoneId");
												// The device geocoder blocks, so it asks on a thread of its own.
												new Thread(new Runnable() {
													@Override
													public void run() {
												try 
												{
													Log.e("", "get here for zipcode");
													Geocoder gcd = new Geocoder(SearchLocationActivity.this, Locale.getDefault());
							                    	// Asks for up to 100 addresses near the row's
							                    	// coordinates but reads only the first. A
							                    	// non-numeric coordinate throws
							                    	// NumberFormatException, which the general catch
							                    	// below turns into the web lookup.
							                    	List<Address> addresses = gcd.getFromLocation(Double.parseDouble(dataList.get(cityNumber).get("geo_lat")), Double.parseDouble(dataList.get(cityNumber).get("geo_lng")), 100);  
							                    	
							                    	Log.e("", "address == "+addresses);
							                    	  
							                    	if (addresses.size() > 0) 
							                    	{ 
							                    		Log.e("", "addresses.get(0).getPostalCode() >> "+addresses.get(0).getPostalCode());
							                    		// Android's getPostalCode may return null. The
							                    		// length check then throws, and the general catch
							                    		// falls back to the web lookup.
							                    		zipcode = addresses.get(0).getPostalCode();
							                    		if (zipcode.length() > 0) {
							                    			WthrDAO.addCity(dataList.get(cityNumber).get("location"),
																	dataList.get(cityNumber).get("geo_lat"), dataList.get(cityNumber).get("geo_lng"),
																	dataList.get(cityNumber).get("country"), jsonObject.getString("timezoneId"), "0",zipcode, dataList.get(cityNumber).get("id"));
							                    			
														Log.e("", "data after add city == "+WthrDAO.getCityLatLng());
														}
														else
														{
															// With an empty postal code, the web geocoding
															// request is tried, and only when online.
															if (NetworkUtil.isOnline(SearchLocationActivity.this)) 
															{
																usingApigetAddress();
															}
														}
							                    		finish();
							                    	}
							                    	else
							                    	{
							                    		// No address at all: the web lookup is the only
							                    		// remaining source, and when offline nothing is
							                    		// added.
							                    		if (NetworkUtil.isOnline(SearchLocationActivity.this)) 
														{
															usingApigetAddress();
														}
							                    	}
												}
												catch (IOException e) {
													e.printStackTrace();
													if (NetworkUtil.isOnline(SearchLocationActivity.this)) 
													{
														usingApigetAddress();
													}
												}
												 catch (Exception e) 
												 {
													e.printStackTrace();
													if (NetworkUtil.isOnline(SearchLocationActivity.this)) 
													{
														usingApigetAddress();
													}
												}
													}
												}).start();
											}
										}
									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
									// Reached when the time-zone reply has no timezoneId; the user
									// is told no location was found.
									showToast(getString(R.string.no_location_found));
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							@Override
							public void run() {
								stopProgress();
							}
						});
					}
				}
			}
			if (action == 5) {

				// The web geocoding reply is handled on the main thread. It takes the first
				// result's address_components and looks for one whose types list contains
				// postal_code. That component's short_name becomes the zip code stored with the
				// saved time zone. If none matches, nothing is added and the screen stays open.
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							Log.e("", "get here for zipcode from web service");
							JSONObject jsonObject = new JSONObject(response);
							JSONArray jsonArray = jsonObject.getJSONArray("results");
							// An empty results array leaves the city unadded.
							if (jsonArray.length() > 0) {
								jsonArray = jsonArray.getJSONObject(0).getJSONArray("address_components");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jObject1 = jsonArray.getJSONObject(i);
									JSONArray jsonArray2 = jObject1.getJSONArray("types");
									if (jsonArray2.length() > 0) {

										for (int k = 0; k < jsonArray2.length(); k++) {
											if (jsonArray2.get(k).toString().equalsIgnoreCase("postal_code")) {
												Log.e("", "short_name" + jObject1.get("short_name"));
												zipcode = jObject1.getString("short_name");
												WthrDAO.addCity(dataList.get(cityNumber).get("location"),
														dataList.get(cityNumber).get("geo_lat"),
														dataList.get(cityNumber).get("geo_lng"),
														dataList.get(cityNumber).get("country"), timezone, "0",zipcode, dataList.get(cityNumber).get("id"));
												
												Log.e("", "data after add city == "+WthrDAO.getCityLatLng());
												finish();
											} 
										}
									}
								}
							}
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		} else {
			// A failed request gives the screen back: the search button, and no loading dialog.
			progressBar.setVisibility(View.GONE);
			btnSearch.setVisibility(View.VISIBLE);
			stopProgress();
		}
	}
	
	private void usingApigetAddress() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.clear();
		// Coordinates are joined as "lat,lng", for example "30.26,-97.74", and the reply returns
		// to onResponse as action 5.
		params.put("latlng", dataList.get(cityNumber).get("geo_lat") + "," + dataList.get(cityNumber).get("geo_lng"));
		ThirdPartyHttpRequest request = new ThirdPartyHttpRequest("http://maps.googleapis.com/maps/api/geocode/json", params, 5, this);
		Thread thread = new Thread(request);
		thread.start();
	}

	@Override
	public void setCrashLogHandler() {
		// The crash handler is attached on a background thread so onCreate does not wait for it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CrashReportHandler.attach(getApplicationContext());
			}
		}).start();
	}

}
