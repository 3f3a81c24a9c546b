/*
 * Marks the home list ready once the count task ends. When no list was supplied, it also posts
 * message 4, which makes the handler call requestRefresh. The count value itself is not used.
 */
package com.valritia;

import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

import java.util.List;

class HomeCountCallback extends TaskCallback {

	private final List list;
	final HomeActivity activity;

	HomeCountCallback(HomeActivity activity, AsyncCallbackTask task, List list) {
		super(task);
		this.activity = activity;
		this.list = list;
	}

	public void onCountLoaded(Integer count) {
		activity.listReady = true;
		if (list == null) {
			activity.handler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onResult(Object result) {
		onCountLoaded((Integer) result);
	}
}
