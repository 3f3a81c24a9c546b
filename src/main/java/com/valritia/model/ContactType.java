package com.valritia.model;

/**
 * Kind of account identity a user can bind (and sign in with).
 */
public enum ContactType {
	PHONE, EMAIL, UKNOWN;

	/** Parses the constant name (as written by ContactBinding.toString); anything else is UKNOWN. */
	public static ContactType fromName(String name) {
		for (ContactType t : values()) {
			if (t.name().equals(name)) {
				return t;
			}
		}
		return UKNOWN;
	}
}
