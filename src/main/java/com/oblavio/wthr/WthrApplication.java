package com.oblavio.wthr;

import android.app.Application;

import com.oblavio.wthr.storage.DatabaseUtil;
import com.oblavio.wthr.storage.SharedPreferenceUtil;

public class WthrApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferenceUtil.init(this);
        // api_key is written and saved on every app start.
        SharedPreferenceUtil.putValue("api_key", "YOUR_API_KEY");
        SharedPreferenceUtil.save();

        DatabaseUtil.init(this, getString(R.string.dbName), 1, null);
    }

    /**
     * Prints the stack trace, then ends the process with status 1.
     */
    public void handleUncaughtException(Thread thread, Throwable e) {
        e.printStackTrace(); // not all Android versions will print the stack
        // trace automatically

        System.exit(1); // kill off the crashed app
    }
}
