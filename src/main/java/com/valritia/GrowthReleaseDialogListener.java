/*
 * Dialog callback on the release screen: confirming closes the screen with the exit animation,
 * cancelling keeps the user on it.
 */
package com.valritia;

import com.valritia.listener.ActionCallback;
import com.valritia.util.ActivityUtil;

class GrowthReleaseDialogListener implements ActionCallback {
    final GrowthReleaseActivity activity;

    GrowthReleaseDialogListener(GrowthReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.finish();
        ActivityUtil.playExitAnimation(activity);
    }

    @Override
    public void onCancel() {
    }
}
