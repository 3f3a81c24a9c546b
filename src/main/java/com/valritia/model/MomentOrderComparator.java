package com.valritia.model;

import com.valritia.util.DateUtils;

import java.util.Comparator;

/**
 * 置顶的动态放到最前，同为置顶或同为非置顶时，新动态放到旧动态之前
 *
 */
class MomentOrderComparator implements Comparator<Growth> {
	@Override
	public int compare(Growth obj1, Growth obj2) {
		int flag = -1;
		if (obj1.isPinned() && !obj2.isPinned()) {
			flag = -1;
		} else if (!obj1.isPinned() && obj2.isPinned()) {
			flag = 1;
		} else {
			// Compares publish times in millis. The earlier moment sorts after the other;
			// equally timed moments compare as equal.
			flag = Long.compare(DateUtils.parseDateTimeMillis(obj2.getPublishTime()), DateUtils
					.parseDateTimeMillis(obj1.getPublishTime()));
		}
		return flag;
	}
}
