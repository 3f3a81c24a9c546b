/*
 * Routes app-wide broadcasts to the home activity by action string, updating its circle list,
 * badges, counts or card. Most actions carry a circle id in the cid extra, read with 0 as the
 * default when it is absent. Most actions call the activity directly, but the card and contact
 * refreshes go through the activity's handler as messages 6 and 4.
 */
package com.valritia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valritia.model.Circle;
import com.valritia.model.UserPrefs;
import com.valritia.util.ActivityUtil;

class HomeBroadcastReceiver extends BroadcastReceiver {
	final HomeActivity activity;

	HomeBroadcastReceiver(HomeActivity activity) {
		this.activity = activity;
	
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.valritia.refreshCircleList")) {
			boolean updateMembers = intent.getBooleanExtra("updateMembers",
					false);
			activity.fetchCircles(updateMembers);
		} else if (action.equals("com.valritia.exitCircle")) {
			int cid = intent.getIntExtra("cid", 0);
			activity.removeCircle(cid);
		} else if (action.equals("com.valritia.updateCirclePromptAtHome")) {
			int cid = intent.getIntExtra("cid", 0);
			activity.updateCircleCount(cid);
		} else if (action.equals("com.valritia.updateCircleCountAtHome")) {
			int cid = intent.getIntExtra("cid", 0);
			// Builds a Circle that carries only the id and the four counts from the extras, each
			// defaulting to 0, and passes it to updateCircleInfo.
			Circle circle = new Circle(cid);
			circle.setTotal(intent.getIntExtra("total", 0));
			circle.setInviting(intent.getIntExtra("inviting", 0));
			circle.setVerified(intent.getIntExtra("verified", 0));
			circle.setUnverified(intent.getIntExtra("unverified", 0));
			activity.updateCircleInfo(circle);
		} else if (action.equals("com.valritia.kickoutCircle")) {
			int cid = intent.getIntExtra("cid", 0);
			activity.deleteCircle(cid);
		} else if (action.equals("com.valritia.acceptCircleInvitate")) {
			int cid = intent.getIntExtra("cid", 0);
			activity.clearCircleBadge(cid);
		} else if (action.equals("com.valritia.removeInitCircle")) {
			int cid = intent.getIntExtra("cid", 0);
			activity.discardCircle(cid);
		} else if (action.equals("com.valritia.forceQuit")) {
			// The force-quit check runs only while the network is unavailable.
			if (!ActivityUtil.isNetworkAvailable(context)) {
				activity.checkForceQuit();
			}
		} else if (action.equals("com.valritia.refreshMycardAtHome")) {
			activity.handler.sendEmptyMessage(6);
		} else if (action.equals("com.valritia.removeNonContactSaveHint")) {
			// Both hint-removal actions lead to the same contact count update.
			activity.updateContactCount();
		} else if (action.equals("com.valritia.removeNewContactHistoryHint")) {
			activity.updateContactCount();
		} else if (action.equals("com.valritia.refreshContactAtHome")) {
			activity.handler.sendEmptyMessage(4);
		} else if (action.equals("com.valritia.clearCommentAndReplyMessageAtHome")) {
			// Reloads each loaded circle's stats from the per-user, per-circle preferences before
			// the badge is recomputed.
			for (Circle c : activity.circles) {
				c.setStats(UserPrefs.getUserCircle(
						String.valueOf(activity.currentUserId),
						String.valueOf(c.getId())));
			}
			activity.updateNewBadge();
		} else if (action.equals("com.valritia.updateSystemMessageAtHome")) {
			// Re-reads the user summary from preferences, so updateNewBadge sees the latest system
			// message state.
			activity.circleSummary = UserPrefs.getUser(activity.currentUserId);
			activity.updateNewBadge();
		}
	}
}
