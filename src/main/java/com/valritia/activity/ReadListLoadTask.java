/*
 * Fetches the reads of activity.growth in the background through requestReads.
 */
package com.valritia.activity;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class ReadListLoadTask extends AsyncCallbackTask {
	final GrowthReadListActivity activity;

	ReadListLoadTask(GrowthReadListActivity activity) {
		this.activity = activity;
	}

	protected Result loadData(Void... params) {
		return this.activity.growth.requestReads();
	}

	@Override
	protected Result doInBackground(Object... objects) {
		// The arguments to execute must form a Void[] array and are otherwise unused;
		// activity.growth must be set before the task runs.
		return this.loadData((Void[]) objects);

	}
}
