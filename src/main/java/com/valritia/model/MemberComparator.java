/*
 * Orders DetailStore members by the natural String order of their sort keys;
 * CircleMemberList.sortMembers uses it.
 */
package com.valritia.model;

import java.util.Comparator;

/// ## MemberComparator
///
class MemberComparator implements Comparator {
	
	public int compareByName(DetailStore o1,DetailStore o2) {
		return o1.getSortKey().compareTo(o2.getSortKey());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareByName((DetailStore) o1, (DetailStore) o2);
	}
}
