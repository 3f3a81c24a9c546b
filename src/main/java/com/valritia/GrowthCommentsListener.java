/*
 * Confirmation handler for the growth screen: confirming calls the activity's deleteGrowth, and
 * cancelling does nothing.
 */
package com.valritia;

import com.valritia.listener.ActionCallback;

class GrowthCommentsListener implements ActionCallback {
	final GrowthCommentsActivity activity;

	GrowthCommentsListener(GrowthCommentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onConfirm() {
		activity.deleteGrowth();
	}
}
