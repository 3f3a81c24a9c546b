/*
 * Handles the result of deleting a growth from its detail screen. It closes the progress dialog
 * and, on success, saves the growth to the local database, broadcasts its id under the delGrowth
 * action and closes the screen with the exit animation. A failed result only closes the dialog.
 */
package com.valritia;

import android.app.Dialog;
import android.content.Intent;

import com.valritia.db.DbManager;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;

class GrowthDeleteCallback extends TaskCallback {
    final GrowthDetailActivity activity;
    private final Dialog dialog;

    GrowthDeleteCallback(GrowthDetailActivity activity, AsyncCallbackTask asyncCallbackTask, Dialog dialog) {
        super(asyncCallbackTask);
        this.activity = activity;
        this.dialog = dialog;
    }

    public void handleDeleteResult(Result result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (result.isSuccess()) {
            activity.growth.save(DbManager.getDatabase(2));
            Intent intent = new Intent(
                    "com.valritia.delGrowth");
            intent.putExtra("gid",
                    activity.growth.getId());
            // The broadcast is sent while the activity is still open, before finish below.
            BroadcastUtil.sendBroadcast(activity.context, intent);
            activity.finish();
            ActivityUtil.playExitAnimation(activity);
        }
    }

    @Override
    public void onResult(Object result) {
        handleDeleteResult((Result) result);
    }
}
