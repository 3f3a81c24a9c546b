/*
 * Calls UserApi.checkVersion in the background and returns its Result from doInBackground; the
 * task's arguments are not used.
 */
package com.valritia;

import com.valritia.model.UserApi;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class HomeLoadUserTask extends AsyncCallbackTask {

	final HomeActivity activity;

	HomeLoadUserTask(HomeActivity activity) {
		this.activity = activity;
	}

	protected Result loadUser(Void... params) {
		return UserApi.checkVersion();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadUser((Void[]) params);
	}
}
