package com.valritia.model;

import com.valritia.b.stats.Counters;
import com.valritia.b.stats.Stats;

/**
 * Per-user values kept on the device; stored through UserPrefs.
 */
public class LocalStore {

	public static int getCurrentUserId() {
		return UserPrefs.getUidAsInt();
	}

	public static Counters getCounters(String uid) {
		return UserPrefs.getUser(uid);
	}

	public static Stats getCircleCounts(String uid, String cid) {
		return UserPrefs.getUserCircle(uid, cid);
	}

	public static void saveCircleCounts(String uid, String cid, Stats stats) {
		UserPrefs.setUserCircle(uid, cid, stats);
	}

	/** Time (ms) of the user's last refresh of the home list. */
	public static long getLastUpdateTime(int uid) {
		return UserPrefs.getRef(uid);
	}

	public static void saveLastUpdateTime(int uid, long time) {
		UserPrefs.setRef(uid, time);
	}
}
