/*
 * Receives the history fetch result. It closes the optional loading dialog, then asks the activity
 * to show the returned Member's history only on success; failures are dropped without any message.
 */
package com.valritia;

import android.app.Dialog;

import com.valritia.model.Member;
import com.valritia.b.result.Result;
import com.valritia.task.ResultListener;

class HistoryLoadCallback implements ResultListener {

	private final Dialog dialog;
	final HistoryActivity activity;

	HistoryLoadCallback(HistoryActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void handleResult(Result result) {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (result.isSuccess()) {
			activity.showHistory((Member) result.getData());
		}
	}

	@Override
	public void onResult(Object result) {
		handleResult((Result) result);
	}

}
