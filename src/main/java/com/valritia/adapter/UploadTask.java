/*
 * Calls growth.upload() from doInBackground and returns its Result, which reaches the
 * UploadCallback that refreshGgrowth sets before starting the task.
 */
package com.valritia.adapter;

import com.valritia.model.Growth;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class UploadTask extends AsyncCallbackTask {
	final GrowthAdapter adapter;
	private final Growth growth;

	UploadTask(GrowthAdapter adapter, Growth growth) {
		this.adapter = adapter;
		this.growth = growth;
	}

	protected Result loadDetail(Void... params) {
		return growth.upload();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadDetail((Void[]) params);
	}
}
