/*
 * Orders comments newest first by comparing parsed millisecond times with the arguments swapped;
 * GrowthComment.comparatorFor(false) returns it.
 */
package com.valritia.model;

import java.util.Comparator;

class CommentTimeDescComparator implements Comparator<GrowthComment> {
	@Override
	public int compare(GrowthComment c1, GrowthComment c2) {
		return Long.compare(com.valritia.util.DateUtils.parseDateTimeMillis(c2.getTime()), com.valritia.util.DateUtils
				.parseDateTimeMillis(c1.getTime()));
	}

}
