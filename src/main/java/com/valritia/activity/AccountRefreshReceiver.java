/*
 * Asks AccountActivity to fetch the user again when one broadcast action arrives; every other
 * action is ignored.
 */
package com.valritia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the account screen's profile when a bind succeeded (refreshMycardAtAccount).
 */
class AccountRefreshReceiver extends BroadcastReceiver {
	final AccountActivity activity;

	AccountRefreshReceiver(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.valritia.refreshMycardAtAccount".equals(intent.getAction())) {
			activity.fetchUser();
		}
	}
}
