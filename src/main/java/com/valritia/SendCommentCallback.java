package com.valritia;

import android.app.Dialog;

import com.valritia.db.DbManager;
import com.valritia.model.SyncState;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

/**
 * Handles the result of sending a comment. On any result that is not a failure, it refreshes the
 * count and the list and clears the input.
 */
class SendCommentCallback extends TaskCallback {
	final GrowthCommentsActivity activity;
	private final Dialog dialog;

	SendCommentCallback(GrowthCommentsActivity activity, AsyncCallbackTask task, Dialog dialog) {
		super(task);
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onComplete(Result result) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// Accepts any result that is not a failure, not just isSuccess().
		if (!result.isFailure()) {
			// The growth is written to database 2 only when its state is UPDATE.
			if (activity.growth.getSyncState() == SyncState.UPDATE) {
				activity.growth.write(DbManager.getDatabase(2));
			}
			activity.setCommentCount(activity.dataSource.getTotal());
			activity.dataSource.reload();
			activity.setCommentListLayout(activity.growth.getComments());
			activity.setCommentListView(activity.dataSource.getComments());
			activity.etComment.setText("");
			activity.etComment.setHint("");
			// Page 0 means no reply target, so the next comment is a plain comment.
			activity.page = 0;
		}
	}

	@Override
	public void onResult(Object data) {
		onComplete((Result) data);
	}
}
