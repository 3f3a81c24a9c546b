/*
 * Handles the result of the enrollment form. A positive enrollId on the activity means an existing
 * enrollment was edited, so the toast speaks of a change rather than an enrollment, on success and
 * on failure alike. On success the growth is saved locally when its sync state is UPDATE, and the
 * activity is told the enrollment succeeded.
 */
package com.valritia;

import android.app.Dialog;
import android.widget.Toast;

import com.valritia.db.DbManager;
import com.valritia.model.SyncState;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.ActivityUtil;

class GrowthEnrollCallback extends TaskCallback {
    final GrowthEnrollActivity activity;
    private final Dialog dialog;

    GrowthEnrollCallback(GrowthEnrollActivity activity, AsyncCallbackTask asyncCallbackTask, Dialog dialog) {
        super(asyncCallbackTask);
        this.activity = activity;
        this.dialog = dialog;
    }

    public void handleEnrollResult(Result result) {
        // The dialog is dismissed without a null check, so a dialog must always be passed in.
        dialog.dismiss();
        if (result.isSuccess()) {
            if (activity.enrollId > 0) {
                ActivityUtil.showToast("修改成功！", Toast.LENGTH_SHORT);
            } else {
                ActivityUtil.showToast("报名成功", Toast.LENGTH_SHORT);
            }
            if (SyncState.UPDATE == activity.growth.getSyncState()) {
                activity.growth.save(DbManager.getDatabase(2));
            }
            activity.onEnrollSuccess();
        } else {
            if (activity.enrollId > 0) {
                ActivityUtil.showToast("修改失败！", Toast.LENGTH_SHORT);
            } else {
                ActivityUtil.showToast("无法报名！", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onResult(Object result) {
        handleEnrollResult((Result) result);
    }
}
