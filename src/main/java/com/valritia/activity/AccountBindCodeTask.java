/*
 * Background task that sends an auth code for AccountBindActivity by passing its first three
 * string parameters to ContactBinding.sendAuthCode and returning the Result.
 */
package com.valritia.activity;

import com.valritia.b.result.Result;
import com.valritia.model.ContactBinding;
import com.valritia.task.AsyncCallbackTask;

class AccountBindCodeTask  extends AsyncCallbackTask {
	
	final AccountBindActivity activity;

	AccountBindCodeTask(AccountBindActivity activity) {
		this.activity = activity;
	}

	/**
	 * Callers must pass at least three strings; fewer throw on the array access.
	 */
	protected Result request(String... params) {
		return ContactBinding.sendAuthCode(params[0],params[1],params[2]);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return request((String[]) params);
	}

}
