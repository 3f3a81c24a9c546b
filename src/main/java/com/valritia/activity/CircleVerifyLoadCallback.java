/*
 * Finishes a verification-list load for CircleVerifyActivity: it closes the dialog, stops the
 * pull-down view's load-more or refresh according to isRefresh, and on success saves the
 * activity's memberList to the database DbManager returns for 2, redraws the list and broadcasts
 * the removeVerifyHint action.
 */
package com.valritia.activity;

import android.app.Dialog;

import com.valritia.b.result.Result;
import com.valritia.db.DbManager;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.BroadcastUtil;

class CircleVerifyLoadCallback extends TaskCallback {
	
	final CircleVerifyActivity activity;
	private final Dialog dialog;
	private final boolean isRefresh;

	CircleVerifyLoadCallback(CircleVerifyActivity activity, AsyncCallbackTask task,
			Dialog dialog, boolean isRefresh) {
		super(task);
		this.activity = activity;
		this.dialog = dialog;
		this.isRefresh = isRefresh;
	}

	public void onLoadResult(Result result) {
		if (dialog != null)
			dialog.dismiss();
		
		// Load-more and refresh are finished before the result is checked, so they stop on
		// success and on failure.
		if (!isRefresh) {
			activity.pullDownView.finishLoadMore();
		} else {
			activity.pullDownView.finishRefresh();
		}
		
		// A failed load leaves the saved list and the list view untouched and shows no message.
		if (result.isSuccess()) {
			activity.memberList.save(DbManager.getDatabase(2));
			activity.refreshList();
			
			BroadcastUtil.sendBroadcastAction(activity, 
					"com.valritia.removeVerifyHint");
		}
	}

	@Override
	public void onResult(Object result) {
		onLoadResult((Result) result);
	}

}
