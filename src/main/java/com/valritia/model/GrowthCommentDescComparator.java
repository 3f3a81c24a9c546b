/*
 * Orders GrowthCommentMsg objects newest first: both time strings are parsed to milliseconds and
 * the signs are flipped, so a later time sorts before an earlier one.
 */
package com.valritia.model;

import com.valritia.util.DateUtils;

import java.util.Comparator;

class GrowthCommentDescComparator implements Comparator {

	public int compareByTime(GrowthCommentMsg o1, GrowthCommentMsg o2) {
		long time1 = DateUtils.parseDateTimeMillis(o1.getTime());
		long time2 = DateUtils.parseDateTimeMillis(o2.getTime());
		return time1 > time2 ? -1 : (time1 < time2 ? 1 : 0);
	}

	@Override
	public int compare(Object x0, Object x1) {
		return compareByTime((GrowthCommentMsg) x0, (GrowthCommentMsg) x1);
	}
}
