/*
 * Abstract hooks that a subclass fills in to build the SQLite schema on creation and to change it
 * on upgrade.
 */
package com.oblavio.wthr.storage;

import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseConfig {
	
	public DatabaseConfig() {		
	}
	
	public abstract void onCreate(SQLiteDatabase db) throws Exception;
	
	public abstract void onUpgrade(SQLiteDatabase db) throws Exception;
	
}
