/*
 * Refreshes a profile's details off the main thread by calling refreshDetail on the first
 * MyProfile passed to execute.
 */
package com.valritia.activity;

import com.valritia.model.MyProfile;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class AccountLoadTask extends AsyncCallbackTask {
	final AccountActivity activity;

	AccountLoadTask(AccountActivity activity) {
		this.activity = activity;
	}

	protected Result loadData(MyProfile... profiles) {
		return profiles[0].refreshDetail();
	}

	@Override
	protected Result doInBackground(Object... objects) {
		// execute must receive a MyProfile[] with at least one element; only the first is used.
		return loadData((MyProfile[]) objects);
	}
}
