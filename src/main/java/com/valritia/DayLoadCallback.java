/*
 * Receives the result of a day-loading task, dismisses the optional progress dialog, and passes
 * the result and the direction flag to the activity's onDataLoaded. The Object override only casts
 * and forwards to the typed method.
 */
package com.valritia;

import android.app.Dialog;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

class DayLoadCallback extends TaskCallback {
    final AlbumDayActivity activity;
    private final Dialog dialog;
    private final boolean isForward;

    DayLoadCallback(AlbumDayActivity activity, AsyncCallbackTask task, Dialog dialog, boolean isForward) {
        super(task);
        this.activity = activity;
        this.dialog = dialog;
        this.isForward = isForward;
    }

    public void onResult(Result result) { if (this.dialog != null) this.dialog.dismiss(); this.activity.onDataLoaded(result, isForward); }
    @Override
    public void onResult(Object result) { this.onResult((Result) result); }
}
