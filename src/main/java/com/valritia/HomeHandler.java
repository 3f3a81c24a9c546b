/*
 * Runs home-screen work on the main thread, chosen by message code. Message 1 raises the
 * activity's pending request count and message 0 lowers it, with 0 also checking the update tip.
 */
package com.valritia;

import android.os.Handler;
import android.os.Message;

import com.valritia.model.Circle;
import com.valritia.util.PrefsHelper;

import java.util.List;

class HomeHandler extends Handler {

	final HomeActivity activity;

	HomeHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.pendingRequests--;
			activity.checkUpdateTip();
			break;
		case 1:
			activity.pendingRequests++;
			break;
		case 3:
			activity.loadHomeData(activity.startupSynced);
			break;
		case 4:
			activity.requestRefresh();
			break;
		case 5:
			List<Integer> circles = (List<Integer>) msg.obj;
			activity.syncCircles(circles);
			activity.requestRefresh();
			break;
		case -1:
			activity.syncCounter++;
			// Only the first token-failure message stores Force_Quit and runs the force-quit
			// check; later messages just keep increasing the counter.
			if (activity.syncCounter <= 1) {
				PrefsHelper.putInt("Force_Quit", 1);
				activity.checkForceQuit();
			}
			break;
		case 6:
			activity.fetchUser();
			break;
		default:
			break;
		}
	}

}
