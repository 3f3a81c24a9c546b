/*
 * Process-wide singleton that, on start, initialises Frontia and the image loader and stores
 * itself for getInstance. Two static activity lists let callers finish groups of screens at once:
 * exit finishes and clears the first, optionally ending the process, while finishOtherActivities
 * does the same for the second. The notification manager is fetched lazily on first use.
 */
package com.valritia.applation;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.baidu.frontia.FrontiaApplication;
import com.valritia.chooseImage.ImageLoaderConfig;

import java.util.ArrayList;
import java.util.List;

public class CLXApplication extends Application {

	private static CLXApplication instance;
	private static List activities = new ArrayList();
	private static List otherActivities = new ArrayList();
	private NotificationManager notificationManager;

	public static CLXApplication getInstance() {
		return instance;
	}

	public static void addActivity(Activity a) {
		activities.add(a);
	}

	public static void setInstance(CLXApplication was) {
		instance = was;
	}

	/**
	 * With realExit true, System.exit(0) runs only after every registered activity is finished and
	 * the list is cleared.
	 */
	public static void exit(boolean realExit) {
		for (int i = 0; i < activities.size(); i++) {
			Activity a = (Activity) activities.get(i);
			if (a != null)
				a.finish();
		}
		activities.clear();
		if (realExit) {
			System.exit(0);
		}
	}

	public static void setExit(boolean realExit) {
		exit(realExit);
	}

	public static void finishOtherActivities() {
		for (int i = 0; i < otherActivities.size(); i++) {
			Activity a = (Activity) otherActivities.get(i);
			if (a != null)
				a.finish();
		}
		otherActivities.clear();
	}

	public static void addOtherActivity(Activity a) {
		otherActivities.add(a);
	}

	public NotificationManager getNotificationManager() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		FrontiaApplication.initFrontiaApplication(this);
		// getInstance returns null until this line has run.
		setInstance(this);
		ImageLoaderConfig.initImageLoader(this);
	}

}
