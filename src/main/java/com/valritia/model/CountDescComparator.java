/*
 * Sorts Growth items by count, highest first, using the difference of counts.
 */
package com.valritia.model;

import java.util.Comparator;

class CountDescComparator implements Comparator<Growth> {
	@Override
	public int compare(Growth obj1, Growth obj2) {
		return obj2.getCount() - obj1.getCount();
	}
}
