/*
 * Callback for the detail re-fetch: it closes the loading dialog, stores the growth locally when
 * its sync state is UPDATE, and redraws the detail content.
 */
package com.valritia;

import android.app.Dialog;

import com.valritia.b.result.Result;
import com.valritia.db.DbManager;
import com.valritia.model.SyncState;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

/**
 * Applies a re-fetched growth (GrowthDetailTask) to the detail screen.
 */
class GrowthDetailCallback extends TaskCallback {
    final GrowthDetailActivity activity;
    private final Dialog dialog;

    GrowthDetailCallback(GrowthDetailActivity activity, AsyncCallbackTask asyncCallbackTask, Dialog dialog) {
        super(asyncCallbackTask);
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResult(Object result) {
        // The dialog is dismissed before the result is checked, so it also closes when the fetch
        // fails; a failure then leaves the screen unchanged.
        dialog.dismiss();
        if (((Result) result).isSuccess()) {
            // fetchDetail already copied the server's fields into the growth.
            if (SyncState.UPDATE == activity.growth.getSyncState()) {
                activity.growth.save(DbManager.getDatabase(2));
            }
            activity.refreshContent();
        }
    }
}
