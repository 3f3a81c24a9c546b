/*
 * Calls activity.growth.praise() in doInBackground and hands its Result back unchanged to
 * whichever callback handles this task.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class LoadCommentsTask extends AsyncCallbackTask<Void, Void, Result> {
	final GrowthCommentsActivity activity;

	LoadCommentsTask(GrowthCommentsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Result doInBackground(Void... params) {
		return activity.growth.praise();
	}
}
