/*
 * Calls activity.growth.load(0) in doInBackground on the detail screen and hands its Result back
 * unchanged to the task's callback.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class LoadDetailPageTask extends AsyncCallbackTask<Void, Void, Result> {
	final GrowthDetailActivity activity;

	LoadDetailPageTask(GrowthDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Result doInBackground(Void... params) {
		return activity.growth.load(0);
	}
}
