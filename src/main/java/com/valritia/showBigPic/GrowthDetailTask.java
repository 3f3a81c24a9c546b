/*
 * Background task that calls growth.requestDetail() off the UI thread and passes the Result to the
 * TaskCallback set on it, which in this package is PraiseTask.
 */
package com.valritia.showBigPic;

import com.valritia.model.Growth;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class GrowthDetailTask extends AsyncCallbackTask {
    final GrowthImagePagerActivity activity;
    private final Growth growth;

    GrowthDetailTask(GrowthImagePagerActivity activity, Growth growth) {
        this.activity = activity;
        this.growth = growth;
    }

    protected Result fetchGrowthDetail(Void... params) {
        return growth.requestDetail();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchGrowthDetail((Void[])params);
    }
}
