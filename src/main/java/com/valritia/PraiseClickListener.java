/*
 * Opens the image viewer for the activity's growth at the given index, passing all of its images
 * and the growth itself. The index is fixed when the listener is made.
 */
package com.valritia;

import android.view.View;

import com.valritia.util.ActivityUtil;

class PraiseClickListener implements View.OnClickListener {
    final GrowthDetailActivity activity;
    private final int index;

    PraiseClickListener(GrowthDetailActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        ActivityUtil.showGrowthImages(activity.context, index, activity.growth.getImages(),
                activity.growth, true);
    }
}
