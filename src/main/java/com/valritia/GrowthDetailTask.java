/*
 * Background task that fetches the full detail of the activity's growth and hands the Result back
 * through AsyncCallbackTask.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class GrowthDetailTask extends AsyncCallbackTask {
    final GrowthDetailActivity activity;

    GrowthDetailTask(GrowthDetailActivity activity) {
        this.activity = activity;
    }

    protected Result loadDetail(Void... params) {
        return activity.growth.fetchDetail();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The params are passed through only to fit the typed method; loadDetail does not read
        // them.
        return loadDetail((Void[]) params);
    }
}
