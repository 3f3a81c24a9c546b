/*
 * Completes a praise toggle on the detail screen. On success it saves the growth when it is marked
 * UPDATE, redraws the praise info and summary, and broadcasts the new praise data.
 * GrowthDetailReceiver and GrowthPraiseReceiver pick up that broadcast and apply it to screens
 * showing the same growth id.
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

class DetailPraiseCallback extends TaskCallback {
	final GrowthDetailActivity activity;

	DetailPraiseCallback(GrowthDetailActivity activity, AsyncCallbackTask task) {
		super(task);
		this.activity = activity;
	}

	public void onComplete(Result result) {
		// Reset on every outcome, so a failed request does not leave the praising state set.
		activity.growth.setPraising(false);
		if (result.isSuccess()) {
			if (activity.growth.getSyncState() == SyncState.UPDATE) {
				activity.growth.write(DbManager.getDatabase(2));
			}
			activity.setPraiseInfo(activity.growth.getPraises(), activity.growth.getPraiseCount());
			activity.refreshPraiseSummary();
			Bundle bundle = new Bundle();
			// The broadcast carries a fresh Growth built from circleId and the id, filled with
			// only the count, own-praise flag and praise list that the receivers copy.
			Growth g = new Growth(activity.circleId, activity.growth.getId());
			g.setPraiseCount(activity.growth.getPraiseCount());
			g.setMyPraise(activity.growth.getMyPraise());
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
