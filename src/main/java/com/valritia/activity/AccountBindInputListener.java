/*
 * Enables the submit button only while both the field this listener watches and accountInput hold
 * text, and grays it out otherwise.
 */
package com.valritia.activity;

import android.text.TextUtils;

import com.valritia.R;
import com.valritia.listener.StateCallback;

class AccountBindInputListener implements StateCallback {
	final AccountBindActivity activity;

	AccountBindInputListener(AccountBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEmptyChanged(boolean empty) {
		// The account text is trimmed, so whitespace-only input counts as empty; the empty flag
		// covers only the field this listener is attached to.
		if (!empty
				&& !TextUtils.isEmpty(this.activity.accountInput.getText()
						.toString().trim())) {
			this.activity.submitButton.setEnabled(true);
			this.activity.submitButton
					.setBackgroundResource(R.drawable.button_default_selector);
		} else {
			this.activity.submitButton.setEnabled(false);
			this.activity.submitButton
					.setBackgroundResource(R.drawable.button_gray);
		}
	}
}
