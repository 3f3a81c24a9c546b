/*
 * Confirmation callback for the release screen: confirming closes the activity and runs the exit
 * animation, while cancelling does nothing and leaves the screen open.
 */
package com.valritia;

import com.valritia.listener.ActionCallback;
import com.valritia.util.ActivityUtil;

class GrowthReleaseFinishListener implements ActionCallback {

	final GrowthReleaseActivity2 activity;

	GrowthReleaseFinishListener(GrowthReleaseActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.finish();
		ActivityUtil.finishWithAnimation(activity);
	}

	@Override
	public void onCancel() {
	}
}
