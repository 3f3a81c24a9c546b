/*
 * Lookup listener for the home screen that takes no action on any result it receives.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.task.LookupListener;

class HomeEmptyResultListener implements LookupListener {

	final HomeActivity activity;

	HomeEmptyResultListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLookupResult(Result result) {
	}
}
