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
	 * Takes account, code, object id and type, but confirmBind receives type before object id.
	 */
	protected Result request(String... params) {
		String account = params[0];
		String code = params[1];
		String objectid = params[2];
		String type = params[3];
		return ContactBinding.confirmBind(account, code, type, objectid);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return request((String[]) params);
	}

}
