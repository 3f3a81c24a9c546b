package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

/**
 * Pins or unpins the shown growth on the server; GrowthTopStateCallback handles the result.
 */
class GrowthTopStateTask extends AsyncCallbackTask {
    final GrowthDetailActivity activity;
    private final boolean pin;

    GrowthTopStateTask(GrowthDetailActivity activity, boolean pin) {
        this.activity = activity;
        this.pin = pin;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return activity.growth.changeTop(pin);
    }
}
