/*
 * Completes a praise toggle on the comments screen. On success it saves the growth when it is
 * marked UPDATE, updates the shown count, and broadcasts the count and praise list. The receivers
 * apply that broadcast to screens showing the same growth id.
 */
package com.valritia;

import android.content.Intent;
import android.os.Bundle;

import com.valritia.db.DbManager;
import com.valritia.model.Growth;
import com.valritia.model.SyncState;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.BroadcastUtil;

class PraiseCallback extends TaskCallback {
	final GrowthCommentsActivity activity;

	PraiseCallback(GrowthCommentsActivity activity, AsyncCallbackTask task) {
		super(task);
		this.activity = activity;
	}

	public void onComplete(Result result) {
		// Cleared whatever the outcome, success or failure.
		activity.growth.setPraising(false);
		if (result.isSuccess()) {
			if (activity.growth.getSyncState() == SyncState.UPDATE) {
				activity.growth.write(DbManager.getDatabase(2));
			}
			activity.setPraiseCount(activity.growth.getPraiseCount());
			Bundle bundle = new Bundle();
			// The payload is a fresh Growth built from growthId and the id, carrying only the
			// count and praises; receivers match it on getId.
			Growth g = new Growth(activity.growthId, activity.growth.getId());
			g.setPraiseCount(activity.growth.getPraiseCount());
			g.setPraises(activity.growth.getPraises());
			bundle.putSerializable("growth", g);
			Intent intent = new Intent("com.valritia.refreshGrowthPraiseCount");
			intent.putExtras(bundle);
			BroadcastUtil.sendBroadcast(activity.context, intent);
		}
	}

	@Override
	public void onResult(Object data) {
		onComplete((Result) data);
	}
}
