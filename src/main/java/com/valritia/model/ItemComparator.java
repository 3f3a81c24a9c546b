/*
 * Orders Member objects by String.compareTo on their sort keys; compare casts both arguments to
 * Member.
 */
package com.valritia.model;

import java.util.Comparator;

class ItemComparator implements Comparator {
	public int compareItems(Member item1, Member item2) {
		return item1.getSortKey().compareTo(item2.getSortKey());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareItems((Member) o1, (Member) o2);
	}

}
