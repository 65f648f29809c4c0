/*
 * Reads and writes three SQLite tables through static methods: saved cities in Weather_Table,
 * notification rows in Notification_Table, and setting rows in Util_Table. Each method gets the
 * database from DatabaseUtil.getDatabaseInstance and runs one SQL statement, with values bound to
 * ? placeholders. In a finally block it passes what it opened to DatabaseUtil.closeResource.
 * Readers copy each row into a HashMap keyed by column name, with every value as a string. No
 * state is kept between calls, and every method catches Exception and prints the stack trace
 * instead of throwing, so callers see failures only as a false result or a shorter list.
 */
package com.oblavio.wthr.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.oblavio.wthr.storage.DatabaseUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds only static constants and static methods, so callers use the class directly without
 * creating an instance.
 */
public class WthrDAO {

    /**
     * addCity binds its eight values in the column order listed here. Under INSERT OR REPLACE,
     * SQLite first deletes any existing row that clashes with the new one on a unique or primary
     * key constraint, so whether re-adding a city overwrites or duplicates depends on the table's
     * constraints.
     */
    private static final String INSERT_CITY_NAME = "INSERT OR REPLACE INTO Weather_Table (cityName,lat,lng,country,timezone,current_location,zip_code,city_id) values(?,?,?,?,?,?,?,?)";
    /**
     * A row is deleted only when name, country and _id all match, so a correct _id paired with an
     * outdated city name deletes nothing.
     */
    private static final String REMOVE_CITY = "DELETE FROM Weather_Table WHERE cityName = ? AND country = ? AND _id = ?";
    /**
     * addNotification binds city, country and time in this order, with the same
     * replace-on-conflict behaviour as the city insert.
     */
    private static final String ADD_NOTIFICATION = "INSERT OR REPLACE INTO Notification_Table (city,country,time) values(?,?,?)";
    private static final String REMOVE_NOTIFICATION = "DELETE FROM Notification_Table WHERE city = ? AND country = ? AND _id = ?";
    /**
     * DESC puts higher current_location values first, so a row holding "1" is listed ahead of rows
     * holding "0" and becomes index 0 of the list that getCityLatLng returns.
     */
    private static final String GET_CITY_NAME = "SELECT * FROM Weather_Table ORDER BY current_location DESC";
    private static final String GET_NOTIFICATION = "SELECT * FROM Notification_Table";
    private static final String GET_UTIL_DATA = "SELECT * FROM Util_Table";

    /**
     * Returns one map per Util_Table row holding its ten setting columns. The _id value found here
     * is what the update methods below take as idDb.
     */
    public static ArrayList<HashMap<String, String>> getUtil() {
        ArrayList<HashMap<String, String>> utilList = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {

            db = DatabaseUtil.getDatabaseInstance();
            cursor = db.rawQuery(GET_UTIL_DATA, null);
            // The cursor starts before the first row, so an empty table skips the loop and the
            // method returns an empty list.
            while (cursor.moveToNext()) {
                HashMap<String, String> data = new HashMap<>();
                data.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
                data.put("sound", cursor.getString(cursor.getColumnIndex("sound")));
                data.put("unit", cursor.getString(cursor.getColumnIndex("unit")));
                data.put("time", cursor.getString(cursor.getColumnIndex("time")));
                data.put("speed", cursor.getString(cursor.getColumnIndex("speed")));
                data.put("pressure", cursor.getString(cursor.getColumnIndex("pressure")));
                data.put("inApp", cursor.getString(cursor.getColumnIndex("inApp")));
                data.put("homeScreen", cursor.getString(cursor.getColumnIndex("homeScreen")));
                data.put("notification", cursor.getString(cursor.getColumnIndex("notification")));
                data.put("legend", cursor.getString(cursor.getColumnIndex("legend")));

                utilList.add(data);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The method passes the database and cursor it opened, and null for the statement it
            // never used.
            DatabaseUtil.closeResource(db, null, cursor);
        }
        return utilList;

    }

    /**
     * Deletes the Weather_Table row matching all three values. idDB is bound as text and compared
     * with _id. Nothing is returned, so a call that matches no row looks the same to the caller as
     * one that deletes.
     */
    public static void removeCity(String cityName, String country, String idDB) {
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        try {
            db = DatabaseUtil.getDatabaseInstance();

            stmt = db.compileStatement(REMOVE_CITY);
            stmt.bindString(1, cityName);
            stmt.bindString(2, country);
            stmt.bindString(3, idDB);
            stmt.execute();


        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            DatabaseUtil.closeResource(db, stmt, null);
        }
    }

    /**
     * Sets the unit column of the Util_Table row whose _id equals idDb. The column name is fixed
     * in the SQL and only the values come from the caller.
     */
    public static void updateUnit(String idDb, String unit) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String updateUnit =
                "UPDATE Util_Table SET unit = ? WHERE _id = ?";
        try {
            db = DatabaseUtil.getDatabaseInstance();
            // execSQL fills the placeholders in array order: unit goes into SET and idDb into
            // WHERE. Swapping the two would match the wrong row.
            db.execSQL(updateUnit, new Object[]{unit, idDb});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }

    }

    /**
     * Writes notify into the column that getUtil returns under the key "notification". If idDb
     * matches no _id, no row changes and the caller is not told.
     */
    public static void updateNotification(String idDb, String notify) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String updateNotification =
                "UPDATE Util_Table SET notification = ? WHERE _id = ?";
        try {
            db = DatabaseUtil.getDatabaseInstance();
            db.execSQL(updateNotification, new Object[]{notify, idDb});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            DatabaseUtil.closeResource(db, null, cursor);
        }

    }

    /**
     * Writes sound into the matching Util_Table row using the same value-then-id binding order as
     * the other update methods.
     */
    public static void updateSound(String idDb, String sound) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String updateSound =
                "UPDATE Util_Table SET sound = ? WHERE _id = ?";
        try {
            db = DatabaseUtil.getDatabaseInstance();
            db.execSQL(updateSound, new Object[]{sound, idDb});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            DatabaseUtil.closeResource(db, null, cursor);
        }


    }

    /**
     * Stores legend for the row with _id idDb. getUtil reads it back under the key "legend".
     */
    public static void updateLegend(String idDb, String legend) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String updateLegend =
                "UPDATE Util_Table SET legend = ? WHERE _id = ?";
        try {
            db = DatabaseUtil.getDatabaseInstance();
            db.execSQL(updateLegend, new Object[]{legend, idDb});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }


    }

    /**
     * Stores time in Util_Table, a separate column from the time column in Notification_Table.
     */
    public static void updateTime(String idDb, String time) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String updateTime =
                "UPDATE Util_Table SET time = ? WHERE _id = ?";
        try {
            db = DatabaseUtil.getDatabaseInstance();
            db.execSQL(updateTime, new Object[]{time, idDb});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }


    }

    /**
     * Stores speed for the row with _id idDb, with the value bound before the id.
     */
    public static void updateSpeed(String idDb, String speed) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String updateSpeed =
                "UPDATE Util_Table SET speed = ? WHERE _id = ?";
        try {
            db = DatabaseUtil.getDatabaseInstance();
            db.execSQL(updateSpeed, new Object[]{speed, idDb});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            DatabaseUtil.closeResource(db, null, cursor);
        }


    }

    /**
     * Stores pressure for the row with _id idDb, with the value bound before the id.
     */
    public static void updatePressure(String idDb, String pressure) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String updatePressure =
                "UPDATE Util_Table SET pressure = ? WHERE _id = ?";
        try {
            db = DatabaseUtil.getDatabaseInstance();
            db.execSQL(updatePressure, new Object[]{pressure, idDb});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            DatabaseUtil.closeResource(db, null, cursor);
        }


    }

    /**
     * Stores inApp for the row with _id idDb. getUtil reads it back under the same key.
     */
    public static void updateInApp(String idDb, String inApp) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String updateInApp =
                "UPDATE Util_Table SET inApp = ? WHERE _id = ?";
        try {
            db = DatabaseUtil.getDatabaseInstance();
            db.execSQL(updateInApp, new Object[]{inApp, idDb});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            DatabaseUtil.closeResource(db, null, cursor);
        }


    }

    /**
     * Stores homeScreen for the row with _id idDb. getUtil reads it back under the same key.
     */
    public static void updateHomeScreen(String idDb, String homeScreen) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String updateHomeScreen =
                "UPDATE Util_Table SET homeScreen = ? WHERE _id = ?";
        try {
            db = DatabaseUtil.getDatabaseInstance();
            db.execSQL(updateHomeScreen, new Object[]{homeScreen, idDb});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            DatabaseUtil.closeResource(db, null, cursor);
        }


    }

    /**
     * Returns true unless an exception is thrown while getting the database, compiling, binding or
     * executing. A row replaced through INSERT OR REPLACE still counts as success.
     */
    public static boolean addCity(String cityName, String lat, String lng, String country, String timezone, String current_location, String zip_code, String city_id) {
        boolean insertStatus = true;
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;

        try {

            db = DatabaseUtil.getDatabaseInstance();

            stmt = db.compileStatement(INSERT_CITY_NAME);
            // bindString throws IllegalArgumentException for a null value, so passing null for any
            // of the eight parameters makes the method return false before anything is written.
            stmt.bindString(1, cityName);
            stmt.bindString(2, lat);
            stmt.bindString(3, lng);
            stmt.bindString(4, country);
            stmt.bindString(5, timezone);
            stmt.bindString(6, current_location);
            stmt.bindString(7, zip_code);
            stmt.bindString(8, city_id);
            stmt.execute();

        } catch (Exception e) {
            insertStatus = false;
            e.printStackTrace();
        } finally {
            // Only the statement is passed here, and the database argument is null in this call.
            DatabaseUtil.closeResource(null, stmt, null);
        }

        return insertStatus;
    }

    /**
     * Returns false only when an exception is caught, including one from a null argument to
     * bindString. Otherwise it returns true, even when an existing row was replaced.
     */
    public static boolean addNotification(String cityName, String country, String time) {
        boolean insertStatus = true;
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;

        try {

            db = DatabaseUtil.getDatabaseInstance();

            stmt = db.compileStatement(ADD_NOTIFICATION);
            stmt.bindString(1, cityName);
            stmt.bindString(2, country);
            stmt.bindString(3, time);
            stmt.execute();

        } catch (Exception e) {
            insertStatus = false;
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(null, stmt, null);
        }

        return insertStatus;
    }

    /**
     * Removes a Notification_Table row only when city, country and _id all match the given values.
     */
    public static void removeNotification(String cityName, String country, String idDB) {
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        try {
            db = DatabaseUtil.getDatabaseInstance();

            stmt = db.compileStatement(REMOVE_NOTIFICATION);
            stmt.bindString(1, cityName);
            stmt.bindString(2, country);
            stmt.bindString(3, idDB);
            stmt.execute();


        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            DatabaseUtil.closeResource(db, stmt, null);
        }
    }

    /**
     * Returns every saved city as a map of its nine columns, with rows sorted by current_location
     * descending through GET_CITY_NAME.
     */
    public static ArrayList<HashMap<String, String>> getCityLatLng() {

        ArrayList<HashMap<String, String>> cityList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            cityList.clear();
            db = DatabaseUtil.getDatabaseInstance();
            cursor = db.rawQuery(GET_CITY_NAME, null);
            // Each pass builds a new map, so the list's entries don't share state and a caller can
            // change one without affecting the others.
            while (cursor.moveToNext()) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
                data.put("cityName", cursor.getString(cursor.getColumnIndex("cityName")));
                data.put("lat", cursor.getString(cursor.getColumnIndex("lat")));
                data.put("lng", cursor.getString(cursor.getColumnIndex("lng")));
                data.put("country", cursor.getString(cursor.getColumnIndex("country")));
                data.put("timezone", cursor.getString(cursor.getColumnIndex("timezone")));
                data.put("current_location", cursor.getString(cursor.getColumnIndex("current_location")));
                data.put("zip_code", cursor.getString(cursor.getColumnIndex("zip_code")));
                data.put("city_id", cursor.getString(cursor.getColumnIndex("city_id")));

                cityList.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }
        return cityList;

    }

    /**
     * Returns every Notification_Table row as a map with keys _id, city, country and time, in the
     * order the query produces.
     */
    public static ArrayList<HashMap<String, String>> getNotification() {

        ArrayList<HashMap<String, String>> cityList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            cityList.clear();
            db = DatabaseUtil.getDatabaseInstance();
            cursor = db.rawQuery(GET_NOTIFICATION, null);
            while (cursor.moveToNext()) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
                data.put("city", cursor.getString(cursor.getColumnIndex("city")));
                data.put("country", cursor.getString(cursor.getColumnIndex("country")));
                data.put("time", cursor.getString(cursor.getColumnIndex("time")));

                cityList.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }
        return cityList;

    }

    /**
     * Rewrites every column except _id and current_location on each Weather_Table row whose
     * current_location equals the given value. If no row matches, nothing is inserted, unlike
     * addCity, and the caller is not told.
     */
    public static void updateFirstCity(String cityName, String lat, String lng, String country, String timezone, String current_location, String zip_code, String city_id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        String updateFirstWeather =
                "UPDATE Weather_Table SET cityName = ? ,"
                        + "lat = ? , lng = ? ,"
                        + " country = ? , timezone = ? ,"
                        + " zip_code = ? , city_id = ?"
                        + " WHERE current_location = ?";
        try {
            db = DatabaseUtil.getDatabaseInstance();
            // The array must follow the ? marks in the SQL. current_location goes last because it
            // fills the WHERE clause, while city_id fills the last SET slot.
            db.execSQL(updateFirstWeather, new Object[]{cityName, lat, lng, country, timezone, zip_code, city_id, current_location});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Only the database is passed to close here. The cursor variable is never assigned and
            // stays null.
            DatabaseUtil.closeResource(db, null, cursor);
        }

    }

}
