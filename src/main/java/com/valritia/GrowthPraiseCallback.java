/*
 * Handles the result of toggling enrollment on a growth from the detail screen. It closes the
 * dialog and clears the submitting flag, then on success shows which way the toggle went, saves a
 * growth marked UPDATE, redraws the enroll state and praise summary, and broadcasts a small Growth
 * with the new counts. On failure only a toast is shown.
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

class GrowthPraiseCallback extends TaskCallback {
    private final Dialog dialog;
    final GrowthDetailActivity activity;

    GrowthPraiseCallback(GrowthDetailActivity activity, AsyncCallbackTask asyncCallbackTask, Dialog dialog) {
        super(asyncCallbackTask);
        this.activity = activity;
        this.dialog = dialog;
    }

    public void handleSignUpResult(Result result) {
        dialog.dismiss();
        // The submitting flag is cleared in both outcomes, before the result is examined.
        activity.growth.setSubmitting(false);
        if (result.isSuccess()) {
            if (activity.growth.isEnrolled()) {
                ActivityUtil.showToast("报名成功", Toast.LENGTH_SHORT);
            } else {
                ActivityUtil.showToast("取消成功", Toast.LENGTH_SHORT);
            }
            if (SyncState.UPDATE == activity.growth.getSyncState()) {
                activity.growth.save(DbManager.getDatabase(2));
            }
            activity.updatePraiseState(activity.growth.isEnrolled(), activity.growth.getEnrollCount());
            activity.refreshPraiseSummary();
            Bundle bundle = new Bundle();
            // A fresh Growth is broadcast holding only circle id, growth id, praise count, enroll
            // count and the enrolled flag, not the activity's object.
            Growth growth = new Growth(activity.circleId, activity.growth.getId());
            growth.setPraiseCount(activity.growth.getPraiseCount());
            growth.setEnrollCount(activity.growth.getEnrollCount());
            growth.setEnrolled(activity.growth.isEnrolled());
            bundle.putSerializable("growth", growth);
            Intent intent = new Intent("com.valritia.refreshGrowthPraiseCount");
            intent.putExtras(bundle);
            BroadcastUtil.sendBroadcast(activity.context, intent);
        } else {
            // The failure toast is chosen from the enrolled flag: set gives the cannot-cancel
            // message, clear the cannot-enroll one.
            if (activity.growth.isEnrolled()) {
                ActivityUtil.showToast("无法取消！", Toast.LENGTH_SHORT);
            } else {
                ActivityUtil.showToast("无法报名！", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onResult(Object result) {
        handleSignUpResult((Result) result);
    }
}
