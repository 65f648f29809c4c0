package com.oblavio.wthr.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

/**
 * Opens the app's database. On first open it creates the schema and the seed rows (one
 * current-location row in Weather_Table, the default settings row in Util_Table), or runs the
 * given DatabaseConfig instead.
 */
public class DatabaseUtil {

    private static SQLiteOpenHelper helper;

    public static void init(Context context, String name, int version, final DatabaseConfig config) {
        helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                try {
                    if (config != null) {
                        config.onCreate(db);
                    } else {
                        createSchema(db);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(new DbException(e.getMessage()));
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                try {
                    if (config != null) {
                        config.onUpgrade(db);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(new DbException(e.getMessage()));
                }
            }
        };
    }

    private static void createSchema(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Weather_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT, cityName TEXT, lat TEXT, lng TEXT,"
                + " country TEXT, timezone TEXT, current_location TEXT, zip_code TEXT, city_id TEXT)");
        db.execSQL("CREATE TABLE Notification_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT, city TEXT, country TEXT, time TEXT)");
        db.execSQL("CREATE TABLE Util_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT, sound TEXT, unit TEXT, time TEXT, speed TEXT,"
                + " pressure TEXT, inApp TEXT, homeScreen TEXT, notification TEXT, legend TEXT)");
        db.execSQL("INSERT INTO Weather_Table (cityName, lat, lng, country, timezone, current_location, zip_code, city_id)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{"NA", "NA", "NA", "NA", "NA", "1", "NA", "NA"});
        db.execSQL("INSERT INTO Util_Table (sound, unit, time, speed, pressure, inApp, homeScreen, notification, legend)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{"Off", "Feh", "On", "Mi", "Mb", "1", "Show", "Off", "On"});
    }

    /**
     * The one open connection, shared by every caller.
     */
    public static SQLiteDatabase getDatabaseInstance() {
        return helper.getWritableDatabase();
    }

    /**
     * Closes the statement and cursor. The shared connection stays open for the next caller, so
     * the db argument is not closed.
     */
    public static void closeResource(SQLiteDatabase db, SQLiteStatement stmt, Cursor cursor) {
        if (stmt != null) {
            stmt.close();
        }
        if (cursor != null) {
            cursor.close();
        }
    }
}
