/*
 * Dialog callback on the detail screen that reloads the growth when the user confirms; cancelling
 * leaves the screen as it is.
 */
package com.valritia;

import com.valritia.listener.ActionCallback;

class GrowthDetailListener implements ActionCallback {
    final GrowthDetailActivity activity;

    GrowthDetailListener(GrowthDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.refreshGrowth();
    }

    @Override
    public void onCancel() {
    }
}
