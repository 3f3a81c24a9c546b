/*
 * Background task that uploads the growth being released and returns the Result;
 * GrowthUploadCallback then judges the outcome from the growth's own upload flags.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class GrowthReleaseTask extends AsyncCallbackTask {
    final GrowthReleaseActivity activity;

    GrowthReleaseTask(GrowthReleaseActivity activity) {
        this.activity = activity;
    }

    protected Result uploadGrowth(Void... params) {
        return activity.growth.upload();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return uploadGrowth((Void[]) params);
    }
}
