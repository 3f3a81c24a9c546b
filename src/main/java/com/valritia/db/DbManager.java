package com.valritia.db;

import android.database.sqlite.SQLiteDatabase;

public class DbManager {
	public static DatabaseHelper instance = DatabaseHelper.getInstance();
	/**
	 * Loading this class builds the helper from the current uid and opens its file readable.
	 */
	public static SQLiteDatabase database = instance.getReadableDatabase();

	// type 1 reopens a readable database, anything else a writable one
	public static SQLiteDatabase getDatabase(int type) {
		// A new helper (after logout or a uid change) drops the connection to the old file.
		DatabaseHelper current = DatabaseHelper.getInstance();
		if (instance != current) {
			if (database != null)
				database.close();
			database = null;
			instance = current;
		}
		// type only matters when reopening; an open database is returned whatever type asks for.
		if (database == null || !database.isOpen()) {
			if (type == 1)
				database = instance.getReadableDatabase();
			else
				database = instance.getWritableDatabase();
		}

		return database;
	}

	public static SQLiteDatabase getDb(int type) {
		return getDatabase(type);
	}

	public static void close() {
		instance = null;
		if (database != null)
			database.close();
	}

}
