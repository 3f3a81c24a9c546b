/*
 * Reads the string that AccountBindingAdapter put on the clicked view's tag and opens the bind
 * page with it and the adapter's bindType; an empty string comes from the add-new row.
 */
package com.valritia.activity;

import android.view.View;

class AccountBindingClickListener implements View.OnClickListener {
	final AccountBindingAdapter adapter;

	AccountBindingClickListener(AccountBindingAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		String value = (String) view.getTag();
		adapter.activity.openBindPage(adapter.bindType, value);
	}
}
