/*
 * Receives the circle-creation Result, dismisses the dialog when one was given, and enters the
 * main tab only on success.
 */
package com.valritia;

import android.app.Dialog;

import com.valritia.b.result.Result;
import com.valritia.task.ResultListener;

class CreateCircleCallback implements ResultListener {
	final CreateCircleActivity activity;
	private final Dialog dialog;

	CreateCircleCallback(CreateCircleActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onResult(Object data) {
		// The cast expects the task to deliver a Result.
		onComplete((Result) data);
	}

	public void onComplete(Result result) {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (result.isSuccess()) {
			activity.enterMainTab();
		}
	}
}
