/*
 * Closes the loading dialog and passes every Result, failures included, to onCommentsLoaded,
 * together with the latest flag that tells a newer page from an older one.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

class ForMeCallback extends TaskCallback {
	final GrowthCommentsForMeActivity activity;
	private final boolean latest;

	ForMeCallback(GrowthCommentsForMeActivity activity, AsyncCallbackTask task, boolean latest) {
		super(task);
		this.activity = activity;
		this.latest = latest;
	}

	public void onComplete(Result result) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		activity.onCommentsLoaded(result, latest);
	}

	@Override
	public void onResult(Object data) {
		onComplete((Result) data);
	}
}
