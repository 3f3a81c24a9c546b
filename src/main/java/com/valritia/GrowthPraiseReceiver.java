/*
 * Applies praise broadcasts to the comments screen. When the carried growth has this screen's id,
 * the count and praise list are copied and both are redrawn.
 */
package com.valritia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valritia.model.Growth;

class GrowthPraiseReceiver extends BroadcastReceiver {
	final GrowthCommentsActivity activity;

	GrowthPraiseReceiver(GrowthCommentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.valritia.refreshGrowthPraiseCount")) {
			Bundle bundle = intent.getExtras();
			Growth g = (Growth) bundle.getSerializable("growth");
			// Other ids are ignored, and unlike the detail receiver the own-praise flag is not
			// copied here.
			if (activity.growth.getId() == g.getId()) {
				activity.growth.setPraiseCount(g.getPraiseCount());
				activity.growth.setPraises(g.getPraises());
				activity.setPraiseCount(activity.growth.getPraiseCount());
				activity.setPraiseLayout(activity.growth.getPraises());
			}
		}
	}
}
