/*
 * When the update task ends, sets the activity's firstLoad flag and posts message 4 so the handler
 * requests a refresh; the count is ignored.
 */
package com.valritia;

import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

class HomeUpdateCallback extends TaskCallback {

	final HomeActivity activity;

	HomeUpdateCallback(HomeActivity activity, AsyncCallbackTask task) {
		super(task);
		this.activity = activity;
	
	}

	public void onUpdateDone(Integer count) {
		activity.firstLoad = true;
		activity.handler.sendEmptyMessage(4);
	}

	@Override
	public void onResult(Object result) {
		onUpdateDone((Integer) result);
	}
}
