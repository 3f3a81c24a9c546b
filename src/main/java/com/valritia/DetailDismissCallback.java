/*
 * Handles a comment send on the detail screen by dismissing the dialog if present and calling
 * onCommentSent.
 */
package com.valritia;

import android.app.Dialog;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

class DetailDismissCallback extends TaskCallback {
	final GrowthDetailActivity activity;
	private final Dialog dialog;

	DetailDismissCallback(GrowthDetailActivity activity, AsyncCallbackTask task, Dialog dialog) {
		super(task);
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onComplete(Result result) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// Checks isFailure rather than isSuccess, so any non-failure state counts as sent.
		if (!result.isFailure()) {
			activity.onCommentSent();
		}
	}

	@Override
	public void onResult(Object data) {
		onComplete((Result) data);
	}
}
