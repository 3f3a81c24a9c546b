/*
 * Handles the result of a circle sync started from the home screen. On every result it sets
 * refreshPending on HomeActivity and posts message 4 to the activity's handler. Only on success
 * does it clear startupSynced and call saveAndReload.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

class HomeCircleSyncCallback extends TaskCallback {
    final HomeActivity activity;

    HomeCircleSyncCallback(HomeActivity activity, AsyncCallbackTask asyncCallbackTask) {
        super(asyncCallbackTask);
        this.activity = activity;
    }

    public void handleSyncResult(Result result) {
        activity.refreshPending = true;
        activity.handler.sendEmptyMessage(4);
        if (result.isSuccess()) {
            activity.startupSynced = false;
            activity.saveAndReload();
        }
    }

    @Override
    public void onResult(Object result) {
        handleSyncResult((Result) result);
    }
}
