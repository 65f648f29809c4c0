/*
 * Splash screen that opens WthrList after about 3.5 seconds while a worker thread parses three
 * plist assets into public static color code lists. The worker sleeps 1.5 s, posts a 2 s delayed
 * navigation to the main thread, then parses. onStop and onDestroy interrupt it, and an interrupt
 * during the sleep sets a flag that makes onRestart open WthrList instead. GCM helpers register
 * the device in the background and keep the registration ID, with the app version it was made
 * under, in shared preferences.
 */
package com.oblavio.wthr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velrevik.Promotr;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.oblavio.wthr.dashboard.WthrList;
import com.oblavio.wthr.parsed_plist.ParsedDataSet;
import com.oblavio.wthr.parsed_plist.XmlContentHandler;
import com.oblavio.wthr.storage.SharedPreferenceUtil;
import com.oblavio.wthr.util.AppUtil;
import com.oblavio.wthr.util.CrashReportHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SplashActivity extends Activity {
    /**
     * Created on the main thread as a field initializer, so runnables the worker posts to it run
     * on the main thread.
     */
    private Handler handler = new Handler();
    private Thread thread;
    /**
     * Written by the worker thread and read in onRestart on the main thread, hence volatile.
     */
    private volatile boolean interrupted;

    /**
     * Each entry is one Range group of a plist, stored as the List.toString form of its strings,
     * e.g. "[a, b]"; the worker fills these while the screen is up.
     */
    public static ArrayList<String> colorcodehourlist = new ArrayList<String>();
    public static ArrayList<String> colorcodetemperaturelist = new ArrayList<String>();
    public static ArrayList<String> colorcodelist = new ArrayList<String>();

    private LinearLayout ll_progress;

    public static final String LOG_TAG = "Parsing";
    public static ArrayList<String> plist = new ArrayList<String>();

    private GoogleCloudMessaging gcm;
    public String regId;
    /**
     * Shared preference keys for the stored registration ID and the versionCode it was saved
     * under.
     */
    public final String PROPERTY_REG_ID = "registration_id";
    private final String PROPERTY_APP_VERSION = "appVersion";
    private String TAG = "GCM";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.layout_splash_screen);
        setCrashLogHandler();

        init();
    }

    private void init() {
        new Promotr(this);

        ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
        ll_progress.setVisibility(View.GONE);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt here skips posting the navigation and lands in the catch below;
                    // without one, WthrList opens about 1.5 s + 2 s = 3.5 s after init.
                    Thread.sleep(1500);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This Handler is created inside a main-thread runnable, so it is
                            // bound to the main looper; finishing after the start removes the
                            // splash from the back stack.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(
                                            SplashActivity.this,
                                            WthrList.class));
                                    finish();
                                }
                            }, 2000);
                        }
                    });
                } catch (InterruptedException e) {
                    // The user left during the sleep: WthrList opens when the splash is shown
                    // again (onRestart), and the parsing below still runs.
                    e.printStackTrace();
                    interrupted = true;
                }
                // Parsing starts only after the sleep and runs alongside the 2 s navigation delay;
                // clearing first keeps a second run from appending duplicates to the static lists.
                plist.clear();
                // Order matters: index 0 fills colorcodetemperaturelist, 1 colorcodehourlist and 2
                // colorcodelist.
                plist.add("TemperatureColorCodes.plist");
                plist.add("TimeColorCodes_hours_List.plist");
                plist.add("TimeColorCodes_hours.plist");
                try {
                    colorcodehourlist.clear();
                    colorcodelist.clear();
                    colorcodetemperaturelist.clear();
                    // Collect the string values of each plist, grouped per "Range" key
                    for (int j = 0; j < plist.size(); j++) {
                        InputSource is;

                        is = new InputSource(getAssets().open(plist.get(j)));

                        // A new parser per file; its handler yields a flat sequence of items, and
                        // only those whose parent tag is key or string are used below.
                        SAXParserFactory spf = SAXParserFactory.newInstance();
                        SAXParser sp = spf.newSAXParser();
                        XMLReader xr = sp.getXMLReader();
                        XmlContentHandler xmlContentHandler = new XmlContentHandler();
                        xr.setContentHandler(xmlContentHandler);
                        xr.parse(is);
                        is.getByteStream().close();
                        Iterator<ParsedDataSet> items = xmlContentHandler.getParsedData()
                                .iterator();
                        // l collects the strings of the current group, cnt counts the Range keys
                        // in this file, and skipStrings drops strings after a flush in files 1 and
                        // 2.
                        ArrayList<String> l = new ArrayList<String>();
                        String key = "";
                        boolean skipStrings = false;
                        int cnt = 0;
                        while (items.hasNext()) {
                            ParsedDataSet item = items.next();
                            String parsedTag = item.getParentTag();
                            if (parsedTag.equals("key")) {
                                key = item.getKey();
                                // A Range key closes the previous group, which is flushed only if
                                // it holds strings, so the first Range key flushes nothing and a
                                // group with no strings leaves no entry.
                                if (key.contains("Range")) {
                                    cnt++;
                                    if (l.size() > 0) {
                                        if (j == 0) {
                                            colorcodetemperaturelist.add(l
                                                    .toString());
                                            l.clear();
                                        } else if (j == 1) {
                                            // For files 1 and 2, strings after a flush are skipped
                                            // until a key without "Range" resets skipStrings. File
                                            // 0 keeps every string.
                                            skipStrings = true;
                                            // Example for file 1: key Range1, string a, then key
                                            // Range2 adds "[a]" here; string b is then dropped,
                                            // key Color resets skipStrings, and string c starts
                                            // the next group.
                                            colorcodehourlist.add(l.toString());
                                            l.clear();
                                        } else if (j == 2) {
                                            skipStrings = true;
                                            colorcodelist.add(l.toString());
                                            l.clear();
                                        }
                                    }
                                } else {
                                    skipStrings = false;
                                }
                            } else if (parsedTag.equals("string")) {
                                if (!skipStrings) {
                                    l.add(item.getString());
                                }
                            }
                        }
                        // The last group has no following Range key, so it is flushed here when
                        // the list holds fewer entries than Range keys. In the example above cnt
                        // is 2 and the list has one entry, so "[c]" is added; had no string
                        // followed the reset, "[]" would be added.
                        if (j == 0) {
                            if (colorcodetemperaturelist.size() != cnt) {
                                colorcodetemperaturelist.add(l.toString());
                            }
                        } else if (j == 1) {
                            if (colorcodehourlist.size() != cnt) {
                                colorcodehourlist.add(l.toString());
                            }
                        } else if (j == 2) {
                            if (colorcodelist.size() != cnt) {
                                colorcodelist.add(l.toString());
                            }
                        }
                    }

                } catch (NullPointerException ex) {

                    ex.printStackTrace();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Registers on a background thread, creating the GCM instance once and copying the ID into
     * regId, AppUtil.deviceToken and preferences; an IOException only changes the message.
     * onPostExecute opens WthrList whether or not registration succeeded.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(SplashActivity.this);
                    }
                    regId = gcm.register(AppUtil.GCM_SENDERID);
                    msg = "Device registered, registration ID=" + regId;
                    AppUtil.deviceToken = regId;
                    storeRegistrationId(regId);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);
                Intent intent = new Intent(SplashActivity.this, WthrList.class);
                startActivity(intent);
                finish();
            }

        }.execute();
    }


    /**
     * Saves the ID together with the current versionCode in one save call, so getRegistrationId
     * can tell when the app has changed version since.
     */
    private void storeRegistrationId(String regId) {
        final int appVersion = getAppVersion(this);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferenceUtil.putValue(PROPERTY_REG_ID, regId);
        SharedPreferenceUtil.putValue(PROPERTY_APP_VERSION, appVersion);
        SharedPreferenceUtil.save();
    }

    /**
     * A NameNotFoundException for the app's own package is rethrown as a RuntimeException instead
     * of being returned as a value.
     */
    private int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Returns true only for SUCCESS; otherwise it returns false after showing the error dialog for
     * a user-recoverable error or just logging.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST);
                dialog.show();
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Returns an empty string when no ID is stored or it was saved under another versionCode; a
     * missing stored version reads as Integer.MIN_VALUE.
     */
    private String getRegistrationId(Context context) {
        String registrationId = SharedPreferenceUtil.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        int registeredVersion = SharedPreferenceUtil.getInt(PROPERTY_APP_VERSION,
                Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Set only when the sleep was interrupted, in which case no navigation was posted;
        // otherwise the posted runnable opens WthrList.
        if (interrupted) {
            startActivity(new Intent(this, WthrList.class));
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is set only if this lands during the 1.5 s sleep; the worker code does not
        // check the interrupt status afterwards, so parsing goes on.
        if (thread != null)
            thread.interrupt();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting a thread that has already ended has no effect, so calling it in both onStop
        // and onDestroy changes nothing.
        if (thread != null)
            thread.interrupt();
    }

    /**
     * Attaches the crash report handler on a separate thread with the application context, as
     * BaseActivity does.
     */
    public void setCrashLogHandler() {

        new Thread(new Runnable() {

            @Override
            public void run() {

                CrashReportHandler.attach(SplashActivity.this.getApplicationContext());
            }
        }).start();
    }
}
