/*
 * Removes a chosen photo from the release screen when a removeGrowthReleaseImage broadcast arrives
 * with its position, then redraws the image grid.
 */
package com.valritia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ImageRemoveReceiver extends BroadcastReceiver {
    final GrowthReleaseActivity activity;

    ImageRemoveReceiver(GrowthReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.valritia.removeGrowthReleaseImage")) {
            // A missing extra gives -1, which fails the check below. With three photos and the
            // placeholder, size is 4 and positions 0 to 2 can be removed.
            int pos = intent.getIntExtra("pos", -1);
            // The last item is the add-image placeholder and is never removed.
            if (pos >= 0 && pos < activity.imageList.size() - 1) {
                activity.imageList.remove(pos);
                activity.imageAdapter.notifyDataSetChanged();
            }
        }
    }
}
