/*
 * Handles the result of changing a growth's top state on the detail screen. On success it shows a
 * toast, saves the growth when its sync state is UPDATE, redraws the header and broadcasts the
 * refreshGrowthTopState action with a Growth holding just circle id, growth id and top state. A
 * failed result only closes the dialog.
 */
package com.valritia;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.valritia.db.DbManager;
import com.valritia.model.Growth;
import com.valritia.model.SyncState;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;

class GrowthTopStateCallback extends TaskCallback {
    final GrowthDetailActivity activity;
    private final Dialog dialog;

    GrowthTopStateCallback(GrowthDetailActivity activity, AsyncCallbackTask asyncCallbackTask, Dialog dialog) {
        super(asyncCallbackTask);
        this.activity = activity;
        this.dialog = dialog;
    }

    public void handleTopStateResult(Result result) {
        // The dialog is dismissed without a null check, so a non-null dialog is required.
        dialog.dismiss();
        if (result.isSuccess()) {
            ActivityUtil.showToast("设置成功", Toast.LENGTH_SHORT);
            if (SyncState.UPDATE == activity.growth.getSyncState()) {
                activity.growth.save(DbManager.getDatabase(2));
            }
            activity.refreshHeader();
            Bundle bundle = new Bundle();
            // A new Growth is sent rather than the activity's, carrying only the fields set below.
            Growth growth = new Growth(activity.circleId, activity.growth.getId());
            growth.setTopState(activity.growth.getTopState());
            bundle.putSerializable("growth", growth);
            Intent intent = new Intent("com.valritia.refreshGrowthTopState");
            intent.putExtras(bundle);
            BroadcastUtil.sendBroadcast(activity.context, intent);
        }
    }

    @Override
    public void onResult(Object result) {
        handleTopStateResult((Result) result);
    }
}
