/*
 * Background task that uploads the activity's current growth entry and returns the upload Result
 * from doInBackground; the task's parameters are not used.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class GrowthReleaseLoadTask extends AsyncCallbackTask {

	final GrowthReleaseActivity2 activity;

	GrowthReleaseLoadTask(GrowthReleaseActivity2 activity) {
		this.activity = activity;
	}

	protected Result load(Void... params) {
		return activity.growth.upload();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return load((Void[]) params);
	}
}
