/*
 * Runs the bind request in the background by passing two string arguments to
 * ContactBinding.requestBind.
 */
package com.valritia.activity;

import com.valritia.model.ContactBinding;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class AccountBindTask extends AsyncCallbackTask {
	final AccountBindActivity activity;

	AccountBindTask(AccountBindActivity activity) {
		this.activity = activity;
	}

	protected Result requestVerifyCode(String... args) {
		return ContactBinding.requestBind(args[0], args[1]);
	}

	@Override
	protected Result doInBackground(Object... objects) {
		// The array given to execute must itself be a String[] with at least two elements, or the
		// cast or the index fails.
		return requestVerifyCode((String[]) objects);
	}
}
