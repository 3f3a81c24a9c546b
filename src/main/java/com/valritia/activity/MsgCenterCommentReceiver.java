package com.valritia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valritia.model.Circle;
import com.valritia.model.UserPrefs;
import com.valritia.b.stats.Stats;

import java.util.Iterator;

class MsgCenterCommentReceiver extends BroadcastReceiver {
	final MsgCenterActivity activity;

	MsgCenterCommentReceiver(MsgCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		String action = paramIntent.getAction();
		// Any other broadcast action is ignored.
		if (action.equals("com.valritia.newCommentMessage")) {
			this.activity.commentNewCount = 0;
			Iterator<Circle> it = this.activity.messageList.iterator();
			Circle c;
			while (it.hasNext()) {
				c = it.next();
				Stats counter = UserPrefs.getUserCircle(
						String.valueOf(this.activity.uid),
						String.valueOf(c.getId()));
				c.setStats(counter);
				// Each circle's range is added to commentNewCount. The total is reset before the loop,
				// so it reflects the stored counts of this broadcast only.
				this.activity.commentNewCount += counter.getRange();
			}
			// Badges are refreshed once, after every circle has been updated.
			this.activity.refreshBadges();
		}
	}
}
