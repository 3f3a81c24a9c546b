/*
 * Updates the send-code and submit buttons as the watched field becomes empty or non-empty, taking
 * account of the countdown in retryCount.
 */
package com.valritia.activity;

import android.text.TextUtils;

import com.valritia.R;
import com.valritia.listener.StateCallback;

class AccountBindStateListener implements StateCallback {
	final AccountBindActivity activity;

	AccountBindStateListener(AccountBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEmptyChanged(boolean empty) {
		if (!empty) {
			// Send-code is re-enabled only once the countdown has finished (retryCount at 0 or
			// below), so text entered mid-countdown does not allow a resend.
			if (this.activity.retryCount <= 0) {
				this.activity.sendCodeButton.setEnabled(true);
				this.activity.sendCodeButton
						.setBackgroundResource(R.drawable.button_default_selector);
			}
			// This branch only enables buttons and never disables them; submit also needs trimmed
			// text in codeInput.
			if (!TextUtils.isEmpty(this.activity.codeInput.getText().toString()
					.trim())) {
				this.activity.submitButton.setEnabled(true);
				this.activity.submitButton
						.setBackgroundResource(R.drawable.button_default_selector);
			}
		} else {
			// An empty field disables both buttons whatever the countdown state.
			this.activity.sendCodeButton.setEnabled(false);
			this.activity.sendCodeButton
					.setBackgroundResource(R.drawable.button_gray);
			this.activity.submitButton.setEnabled(false);
			this.activity.submitButton
					.setBackgroundResource(R.drawable.button_gray);
		}
	}
}
