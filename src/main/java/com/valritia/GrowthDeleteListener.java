/*
 * Starts deleting the detail screen's growth once the user confirms, and shows a loading dialog
 * while the delete runs.
 */
package com.valritia;

import android.app.Dialog;

import com.valritia.listener.ActionCallback;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.DialogUtils;

/**
 * Confirming the delete dialog of the detail screen deletes the growth; cancelling does nothing.
 */
class GrowthDeleteListener implements ActionCallback {
    final GrowthDetailActivity activity;

    GrowthDeleteListener(GrowthDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        Dialog progress = DialogUtils.showLoading(activity);
        progress.show();
        AsyncCallbackTask task = new GrowthDeleteTask(activity);
        // The callback gets both the task and the dialog so it can close the dialog when the
        // delete returns; it has to be set before startTask.
        task.setCallback(new GrowthDeleteCallback(activity, task, progress));
        task.startTask(new Void[0]);
    }

    @Override
    public void onCancel() {
    }
}
