/*
 * Finishes a comment deletion by closing the loading dialog. On success it writes the data source
 * to database 2, optionally updates the total, then reloads and redraws the list.
 */
package com.valritia;

import com.valritia.db.DbManager;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

class DeleteCommentCallback extends TaskCallback {
	final GrowthCommentsActivity activity;
	private final boolean reloadCount;

	DeleteCommentCallback(GrowthCommentsActivity activity, AsyncCallbackTask task, boolean reloadCount) {
		super(task);
		this.activity = activity;
		this.reloadCount = reloadCount;
	}

	public void onComplete(Result result) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		if (result.isSuccess()) {
			// The total is read after the write and before the reload. The reloadCount flag
			// decides whether the shown count changes at all.
			activity.dataSource.write(DbManager.getDatabase(2));
			if (reloadCount) {
				activity.setCommentCount(activity.dataSource.getTotal());
			}
			activity.dataSource.reload();
			activity.setCommentListView(activity.dataSource.getComments());
		}
	}

	@Override
	public void onResult(Object data) {
		onComplete((Result) data);
	}
}
