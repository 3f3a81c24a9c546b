/*
 * Calls activity.growth.refresh() in doInBackground and hands its Result back unchanged to
 * whichever callback handles this task.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class LoadDataTask extends AsyncCallbackTask<Void, Void, Result> {
	final GrowthCommentsActivity activity;

	LoadDataTask(GrowthCommentsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Result doInBackground(Void... params) {
		return activity.growth.refresh();
	}
}
