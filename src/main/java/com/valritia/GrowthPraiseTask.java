/*
 * Background task that asks the activity's growth to set enrollment to the given flag and returns
 * the server Result.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class GrowthPraiseTask extends AsyncCallbackTask {
    final GrowthDetailActivity activity;
    /**
     * Fixed at construction, so each task sends one change.
     */
    private final boolean praise;

    GrowthPraiseTask(GrowthDetailActivity activity, boolean praise) {
        this.activity = activity;
        this.praise = praise;
    }

    protected Result doPraise(Void... params) {
        return activity.growth.updateEnroll(praise);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return doPraise((Void[]) params);
    }
}
