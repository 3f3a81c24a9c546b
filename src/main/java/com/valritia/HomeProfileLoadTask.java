/*
 * Refreshes the profile detail of the first MyProfile argument in the background and returns that
 * Result, so the task must be started with one MyProfile.
 */
package com.valritia;

import com.valritia.model.MyProfile;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class HomeProfileLoadTask extends AsyncCallbackTask {

	final HomeActivity activity;

	HomeProfileLoadTask(HomeActivity activity) {
		this.activity = activity;
	}

	protected Result loadProfile(MyProfile... params) {
		return params[0].refreshDetail();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadProfile((MyProfile[]) params);
	}
}
