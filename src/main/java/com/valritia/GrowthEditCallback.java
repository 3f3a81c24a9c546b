/*
 * Finishes an edit of a growth. It closes the progress dialog, then either shows a toast that the
 * submit failed, or broadcasts the refreshGrowthAfterEdit action and tells the edit activity the
 * edit succeeded.
 */
package com.valritia;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;

class GrowthEditCallback extends TaskCallback {
    final GrowthEditActivity2 activity;
    private final Dialog dialog;

    GrowthEditCallback(GrowthEditActivity2 activity, AsyncCallbackTask asyncCallbackTask, Dialog dialog) {
        super(asyncCallbackTask);
        this.activity = activity;
        this.dialog = dialog;
    }

    public void handleEditResult(Result result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Only a result that reports failure shows the toast; every other result takes the success
        // path.
        if (result.isFailure()) {
            ActivityUtil.showToast("提交失败！", Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent();
            intent.setAction("com.valritia.refreshGrowthAfterEdit");
            // The broadcast goes out before onEditSuccess, so it is sent whatever that call then
            // does with the activity.
            BroadcastUtil.sendBroadcast(activity, intent);
            activity.onEditSuccess();
        }
    }

    @Override
    public void onResult(Object result) {
        handleEditResult((Result) result);
    }
}
