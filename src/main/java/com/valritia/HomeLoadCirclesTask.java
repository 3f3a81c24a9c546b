package com.valritia;

import com.valritia.model.MyProfile;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

/**
 * Refreshes the profile passed as the first argument in the background and returns the Result.
 */
class HomeLoadCirclesTask extends AsyncCallbackTask {

	final HomeActivity activity;

	HomeLoadCirclesTask(HomeActivity activity) {
		this.activity = activity;
	}

	protected Result loadCircles(MyProfile... params) {
		return params[0].refreshDetail();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadCircles((MyProfile[]) params);
	}
}
