/*
 * Fetches history in the background for the Member passed as the first task argument, so the task
 * must be started with at least one Member.
 */
package com.valritia;

import com.valritia.model.Member;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class HistoryLoadTask extends AsyncCallbackTask {

	final HistoryActivity activity;

	HistoryLoadTask(HistoryActivity activity) {
		this.activity = activity;
	}

	protected Result load(Member... params) {
		return params[0].fetchHistory();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return load((Member[]) params);
	}
}
