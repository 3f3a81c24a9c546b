/*
 * Calls UserApi.logout() in doInBackground and returns its Result unchanged; the stored activity
 * is never read inside the task itself.
 */
package com.valritia;

import com.valritia.model.UserApi;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class AboutLogoutTask extends AsyncCallbackTask<String, Void, Result> {
	final AboutActivity activity;

	AboutLogoutTask(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Result doInBackground(String... arg) {
		return UserApi.logout();
	}
}
