/*
 * Orders contacts by String.compareTo on their sort keys; compare casts both arguments to Contact.
 */
package com.valritia.model;

import java.util.Comparator;

class ContactComparator implements Comparator {
	public int compareContacts(Contact item1, Contact item2) {
		return item1.getSortKey().compareTo(item2.getSortKey());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareContacts((Contact) o1, (Contact) o2);
	}

}
