/*
 * Two contact kinds a binding can use: phone and email.
 */
package com.valritia.activity;

enum ContactType {
	PHONE, EMAIL;
}
