/*
 * Wraps one private SharedPreferences file named after the package and a single Editor created
 * with it. Reads go straight to the stored values, so a value passed to putValue is not returned
 * by getString or getInt until save has committed it.
 */
package com.oblavio.wthr.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file. init must run first (WthrApplication.onCreate); putValue
 * stages a value and save writes the staged values.
 */
public class SharedPreferenceUtil {

    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // One editor serves every caller, so a save commits whatever any caller has staged.
        editor = preferences.edit();
    }

    public static void putValue(String key, String value) {
        editor.putString(key, value);
    }

    public static void putValue(String key, int value) {
        editor.putInt(key, value);
    }

    public static void save() {
        editor.commit();
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }
}
