/*
 * Task callback for a CircleHomeFragment load: it ends load-more, dismisses the fragment's loading
 * dialog and calls syncCircleInfo unless the result reports failure.
 */
package com.valritia.tab.fragment;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

class DismissingTaskCallback extends TaskCallback {
	final CircleHomeFragment activity;

	DismissingTaskCallback(CircleHomeFragment fragment, AsyncCallbackTask task) {
		super(task);
		activity = fragment;
	}

	public void onTaskResult(Result result) {
		activity.pullDownView.finishLoadMore();
		// The dialog may be null when none was shown.
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		if(!result.isFailure()) {
			activity.syncCircleInfo();
		}
	}

	@Override
	public void onResult(Object result) {
		onTaskResult((Result) result);
	}
}
