/*
 * Orders GrowthEnrollmentItem objects by ascending enrollmentId; Integer.compare avoids the
 * overflow that subtracting ids could cause.
 */
package com.valritia.model;

import java.util.Comparator;

class GrowthEnrollmentAscComparator implements Comparator {

	public int compareById(GrowthEnrollmentItem o1, GrowthEnrollmentItem o2) {
		return Integer.compare(o1.getEnrollmentId(), o2.getEnrollmentId());
	}

	@Override
	public int compare(Object x0, Object x1) {
		return compareById((GrowthEnrollmentItem) x0,
				(GrowthEnrollmentItem) x1);
	}
}
