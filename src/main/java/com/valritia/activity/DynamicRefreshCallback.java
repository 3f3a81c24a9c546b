/*
 * Finishes a dynamics fetch. It closes an optional dialog and ends the pull-down view's load-more
 * or refresh state, chosen by the refreshing flag. On success it saves activity.dynamicList to
 * database 2 and redraws the list.
 */
package com.valritia.activity;

import android.app.Dialog;

import com.valritia.db.DbManager;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

class DynamicRefreshCallback extends TaskCallback {
	final DynamicActivity activity;
	private final Dialog dialog;
	private final boolean refreshing;

	DynamicRefreshCallback(DynamicActivity activity, AsyncCallbackTask task,
			Dialog dialog, boolean refreshing) {
		super(task);
		this.activity = activity;
		this.dialog = dialog;
		this.refreshing = refreshing;
	}

	public void handleResult(Result result) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// Load-more and refresh are always marked complete, whether or not the request succeeded.
		if (!refreshing) {
			activity.pullDownView.onLoadMoreComplete();
		} else {
			activity.pullDownView.onRefreshComplete();
		}
		if (result.isSuccess()) {
			// A failed request leaves both the stored list and the shown list unchanged.
			activity.dynamicList.save(DbManager.getDatabase(2));
			activity.refreshList();
		}
	}

	@Override
	public void onResult(Object result) {
		handleResult((Result) result);
	}
}
