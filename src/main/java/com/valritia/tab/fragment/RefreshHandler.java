/*
 * Turns handler messages into feed reloads for CircleFeedFragment, first recording the current
 * time in milliseconds as the fragment's lastUpdateTime.
 */
package com.valritia.tab.fragment;

import android.os.Handler;
import android.os.Message;

import java.util.Calendar;

class RefreshHandler extends Handler {
	final CircleFeedFragment fragment;

	RefreshHandler(CircleFeedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		Calendar cal = null;
		switch (msg.what) {
			case 0:
				cal = Calendar.getInstance();
				fragment.lastUpdateTime = cal.getTimeInMillis();
				fragment.loadPage(fragment.latestId, fragment.currentYear, true);
				break;
			// For what 1, msg.obj must hold an Integer year N, and the page for year N - 1 is
			// loaded; what values other than 0 and 1 do nothing.
			case 1:
				cal = Calendar.getInstance();
				fragment.lastUpdateTime = cal.getTimeInMillis();
				int year = (Integer) msg.obj;
				fragment.loadPage(fragment.latestId, year - 1, true);
				break;
		}
	}
}
