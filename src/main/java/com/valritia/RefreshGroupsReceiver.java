/*
 * Reloads the group list of CircleGroupManageActivity when the refresh-circle-groups broadcast
 * arrives.
 */
package com.valritia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the stored groups again when the circle's groups changed.
 */
class RefreshGroupsReceiver extends BroadcastReceiver {
    final CircleGroupManageActivity activity;

    RefreshGroupsReceiver(CircleGroupManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, whatever filter the receiver was registered with.
        if ("com.valritia.refreshCircleGroups".equals(intent.getAction())) {
            activity.refreshGroups();
        }
    }
}
