/*
 * Orders ContactRelation objects by ascending creation time; compare casts both arguments to
 * ContactRelation.
 */
package com.valritia.model;

import java.util.Comparator;

/// ## ContactRelationComparator
///
class ContactRelationComparator implements Comparator {

	public int compareByCreated(ContactRelation o1, ContactRelation o2) {
		return Long.compare(o1.getCreated(), o2.getCreated());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareByCreated((ContactRelation) o1, (ContactRelation) o2);
	}
}
