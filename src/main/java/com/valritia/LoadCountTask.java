/*
 * Calls activity.growth.delete() in doInBackground and hands its Result back unchanged to
 * whichever callback handles this task.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class LoadCountTask extends AsyncCallbackTask<Void, Void, Result> {
	final GrowthCommentsActivity activity;

	LoadCountTask(GrowthCommentsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Result doInBackground(Void... params) {
		return activity.growth.delete();
	}
}
