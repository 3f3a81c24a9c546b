/*
 * Listens for two broadcasts on the detail screen: praise updates, applied only when the carried
 * growth has this screen's id, and post-edit refreshes, which reset paging and reload the
 * comments.
 */
package com.valritia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valritia.model.Growth;

class GrowthDetailReceiver extends BroadcastReceiver {
	final GrowthDetailActivity activity;

	GrowthDetailReceiver(GrowthDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.valritia.refreshGrowthPraiseCount")) {
			Bundle bundle = intent.getExtras();
			Growth g = (Growth) bundle.getSerializable("growth");
			// Updates for other growth ids are ignored. On a match the count, own-praise flag and
			// praise list are copied, then both praise views are redrawn.
			if (activity.growth.getId() == g.getId()) {
				activity.growth.setPraiseCount(g.getPraiseCount());
				activity.growth.setMyPraise(g.getMyPraise());
				activity.growth.setPraises(g.getPraises());
				activity.setPraiseInfo(activity.growth.getPraises(), activity.growth.getPraiseCount());
				activity.refreshPraiseSummary();
			}
		} else if (action.equals("com.valritia.refreshGrowthAfterEdit")) {
			// Reset runs before loadComments, so the load works from the reset page state.
			activity.pageInfo.reset();
			activity.loadComments();
		}
	}
}
