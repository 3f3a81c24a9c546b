/*
 * Caches a binding row's title and action views, stored on the row through setTag for reuse.
 */
package com.valritia.activity;

import android.widget.TextView;

class AccountBindingViewHolder {
	TextView titleText;
	TextView actionText;
	final AccountBindingAdapter adapter;

	AccountBindingViewHolder(AccountBindingAdapter adapter) {
		this.adapter = adapter;
	}
}
