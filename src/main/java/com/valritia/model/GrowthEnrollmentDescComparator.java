/*
 * Orders GrowthEnrollmentItem objects by descending enrollmentId by swapping the arguments to
 * Integer.compare, so the largest id sorts first.
 */
package com.valritia.model;

import java.util.Comparator;

class GrowthEnrollmentDescComparator implements Comparator {

	public int compareById(GrowthEnrollmentItem o1, GrowthEnrollmentItem o2) {
		return Integer.compare(o2.getEnrollmentId(), o1.getEnrollmentId());
	}

	@Override
	public int compare(Object x0, Object x1) {
		return compareById((GrowthEnrollmentItem) x0,
				(GrowthEnrollmentItem) x1);
	}
}
