/*
 * Finishes a like request. It clears the in-progress flag on every result so the next tap is
 * accepted. On success it writes the growth to database 2 when its sync state is UPDATE, then
 * redraws the icon and count from the growth's own values.
 */
package com.valritia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.db.DbManager;
import com.valritia.model.Growth;
import com.valritia.model.SyncState;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

class LikeCallback extends TaskCallback {
	final GrowthAdapter adapter;
	private final Growth growth;
	private final ImageView iconView;
	private final TextView countView;

	LikeCallback(GrowthAdapter adapter, AsyncCallbackTask task, Growth growth,
			ImageView likeIconView, TextView countView) {
		super(task);
		this.adapter = adapter;
		this.growth = growth;
		this.iconView = likeIconView;
		this.countView = countView;
	}

	public void handleResult(Result ret) {
		// Cleared before the success check, so a failed request does not block later taps.
		growth.setLikeInProgress(false);
		if (ret.isSucceeded()) {
			if (growth.getSyncState() == SyncState.UPDATE) {
				growth.write(DbManager.getDatabase(2));
			}
			// On success, the shown state comes from the growth itself and replaces the values
			// toggleLike displayed ahead of the reply.
			adapter.setLikeIcon(growth.isLiked(), iconView);
			adapter.setCountText(countView, growth.getLikeCount());
		}

	}

	@Override
	public void onResult(Object ret) {
		handleResult((Result) ret);
	}
}
