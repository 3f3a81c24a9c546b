/*
 * Reports how an upload of a new growth ended: it closes the progress dialog and broadcasts the
 * growth's gid under a success or a failure action. Only a failed upload is saved to the local
 * database. A growth in neither state gets no broadcast at all.
 */
package com.valritia;

import android.app.Dialog;
import android.content.Intent;

import com.valritia.db.DbManager;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.BroadcastUtil;

class GrowthUploadCallback extends TaskCallback {
    final GrowthReleaseActivity activity;
    private final Dialog dialog;

    GrowthUploadCallback(GrowthReleaseActivity activity, AsyncCallbackTask asyncCallbackTask, Dialog dialog) {
        super(asyncCallbackTask);
        this.activity = activity;
        this.dialog = dialog;
    }

    public void handleUploadResult(Result result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The intent is built before the check so both branches share the gid extra.
        Intent intent = new Intent();
        intent.putExtra("gid", activity.growth.getGid());
        // The outcome comes from the growth's flags; the Result itself is not read.
        if (activity.growth.isUploadSuccess()) {
            intent.setAction("com.valritia.growthUploadingSuccess");
            BroadcastUtil.sendBroadcast(activity, intent);
        } else if (activity.growth.isUploadFailed()) {
            activity.growth.save(DbManager.getDatabase(2));
            intent.setAction("com.valritia.growthUploadingFail");
            BroadcastUtil.sendBroadcast(activity, intent);
        }
    }

    @Override
    public void onResult(Object result) {
        handleUploadResult((Result) result);
    }
}
