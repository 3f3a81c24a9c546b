/*
 * Drives a once-per-second countdown on AccountBindActivity: message 1 starts it at 60 and message
 * 0 is each tick.
 */
package com.valritia.activity;

import android.os.Handler;
import android.os.Message;

class AccountBindCountdownHandler extends Handler {
	final AccountBindActivity activity;

	AccountBindCountdownHandler(AccountBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The next tick is scheduled before the post-decrement, so 0 is still shown. Ticks
			// display 60, 59 … 0 and leave retryCount at -1, where rescheduling stops.
			if (this.activity.retryCount > 0) {
				sendEmptyMessageDelayed(0, 1000L);
			}
			this.activity.updateCountdown(this.activity.retryCount--);
			break;
		case 1:
			this.activity.retryCount = 60;
			sendEmptyMessageDelayed(0, 1000L);
		}
	}
}
