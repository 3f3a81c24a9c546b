/*
 * Wraps the app's private "clx" SharedPreferences file with static getters, whose one-argument
 * forms default to 0 or an empty string, and setters that commit each change at once.
 */
package com.valritia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valritia.applation.CLXApplication;

public class PrefsHelper {

	/**
	 * Created when the class first loads, so the application instance must already exist by then.
	 */
	private static SharedPreferences prefs = CLXApplication.getInstance()
			.getSharedPreferences("clx", Context.MODE_PRIVATE);
	/**
	 * One editor is shared by all setters; commit writes synchronously, blocking the calling
	 * thread on disk I/O.
	 */
	private static SharedPreferences.Editor editor = prefs.edit();

	public static int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public static long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public static String getString(String key) {
		return getString(key, "");
	}

	public static String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public static long getLong(String key) {
		return getLong(key, 0);
	}

	public static void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public static void putLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	public static void putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public static int getInt(String key) {
		return getInt(key, 0);
	}

	public static void remove(String key) {
		editor.remove(key);
		editor.commit();

	}

}
