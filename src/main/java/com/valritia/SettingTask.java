/*
 * Sends feedback off the UI thread. The first string argument goes to UserApi.sendFeedback, and
 * the returned Result reaches the task's callback.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.model.UserApi;
import com.valritia.task.AsyncCallbackTask;

class SettingTask extends AsyncCallbackTask {
    final SettingActivity activity;

    SettingTask(SettingActivity activity) {
        this.activity = activity;
    }

    protected Result fetchSettings(String... params) {
        return UserApi.sendFeedback(params[0]);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return fetchSettings((String[]) params);
    }
}
