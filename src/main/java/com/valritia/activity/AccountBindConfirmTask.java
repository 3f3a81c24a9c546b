/*
 * Runs the bind confirmation off the main thread: doInBackground passes its arguments to request,
 * which calls ContactBinding.confirmBind and returns its Result.
 */
package com.valritia.activity;

import com.valritia.b.result.Result;
import com.valritia.model.ContactBinding;
import com.valritia.task.AsyncCallbackTask;

class AccountBindConfirmTask extends AsyncCallbackTask {
	
	final AccountBindActivity activity;

	AccountBindConfirmTask(AccountBindActivity activity) {
		this.activity = activity;
	}

	/**
	 * Takes phone, email, ticket and code, as AccountBindActivity.verifyCode passes them.
	 */
	protected Result request(String... params) {
		String phone = params[0];
		String email = params[1];
		String ticket = params[2];
		// confirmBind takes code before ticket, the reverse of this argument order.
		String code = params[3];
		return ContactBinding.confirmBind(phone, email, code, ticket);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast succeeds only when the task is started with a String array.
		return request((String[]) params);
	}

}
