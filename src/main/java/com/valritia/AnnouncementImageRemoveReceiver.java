package com.valritia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Removes a chosen photo from GrowthReleaseActivity2 when a remove broadcast arrives.
 */
class AnnouncementImageRemoveReceiver extends BroadcastReceiver {
    final GrowthReleaseActivity2 activity;

    AnnouncementImageRemoveReceiver(GrowthReleaseActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing pos reads as -1; removeImage ignores it and the placeholder.
        activity.removeImage(intent.getIntExtra("pos", -1));
    }
}
