/*
 * Runs an account sync off the UI thread. The first Member argument calls syncWith with the two
 * strings given at construction, in that order, and the Result it returns becomes the task's
 * result.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.model.Member;
import com.valritia.task.AsyncCallbackTask;

class SyncHistoryTask extends AsyncCallbackTask {
    final SyncHistoryActivity activity;
    private final String firstParam;
    private final String secondParam;

    SyncHistoryTask(SyncHistoryActivity activity, String str, String str2) {
        this.activity = activity;
        this.firstParam = str;
        this.secondParam = str2;
    }

    protected Result syncAccount(Member... params) {
        return params[0].syncWith(this.firstParam, this.secondParam);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return syncAccount((Member[]) params);
    }
}
