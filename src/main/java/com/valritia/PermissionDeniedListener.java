/*
 * Confirm button of the permission-denied dialog: it closes the detail screen reached through the
 * load callback and plays the exit animation.
 */
package com.valritia;

import com.valritia.listener.ActionCallback;
import com.valritia.util.ActivityUtil;

class PermissionDeniedListener implements ActionCallback {
    final GrowthLoadCallback owner;

    PermissionDeniedListener(GrowthLoadCallback c) {
        owner = c;
    }

    @Override
    public void onConfirm() {
        owner.activity.finish();
        ActivityUtil.playExitAnimation(owner.activity);
    }

    @Override
    public void onCancel() {
    }
}
