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
		if (instance == null)
			instance = DatabaseHelper.getInstance();
		// type only matters when reopening; an open database is returned whatever type asks for.
		if (!database.isOpen()) {
			if (type == 1)
				database = instance.getReadableDatabase();
			else
				database = instance.getWritableDatabase();
		}

		return database;
	}

	public static void close() {
		instance = null;
		if (database != null)
			database.close();
	}

}
