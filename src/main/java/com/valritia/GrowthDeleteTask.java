package com.valritia;

import com.valritia.task.AsyncCallbackTask;

/**
 * Deletes the shown growth on the server; GrowthDeleteCallback handles the result.
 */
class GrowthDeleteTask extends AsyncCallbackTask {
    final GrowthDetailActivity activity;

    GrowthDeleteTask(GrowthDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return activity.growth.delete();
    }
}
