/*
 * Applies the result of a growth refresh to the comments screen for any result that is not a
 * failure.
 */
package com.valritia;

import com.valritia.db.DbManager;
import com.valritia.model.SyncState;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

class RefreshCallback extends TaskCallback {
	final GrowthCommentsActivity activity;
	private final boolean refresh;

	RefreshCallback(GrowthCommentsActivity activity, AsyncCallbackTask task, boolean refresh) {
		super(task);
		this.activity = activity;
		this.refresh = refresh;
	}

	public void onComplete(Result result) {
		if (!result.isFailure()) {
			// A growth marked UPDATE is saved and fully redrawn, and refresh forces a full redraw
			// without saving. Otherwise only the praise count, the comment preview and the praise
			// row are updated.
			if (activity.growth.getSyncState() == SyncState.UPDATE) {
				activity.growth.write(DbManager.getDatabase(2));
				activity.fillGrowth();
			} else if (refresh) {
				activity.fillGrowth();
			} else {
				activity.setPraiseCount(activity.growth.getPraiseCount());
				activity.setCommentListLayout(activity.growth.getComments());
				activity.setPraiseLayout(activity.growth.getPraises());
			}
		}
	}

	@Override
	public void onResult(Object data) {
		onComplete((Result) data);
	}
}
