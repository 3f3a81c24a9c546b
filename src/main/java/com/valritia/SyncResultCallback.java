/*
 * Handles a sync result: it dismisses the given dialog if there is one, shows a failure toast and
 * stops when the result is not a success, and otherwise shows a success toast and passes the
 * stored key and value to the activity's onSyncSuccess.
 */
package com.valritia;

import android.app.Dialog;
import android.widget.Toast;

import com.valritia.b.result.Result;
import com.valritia.task.ResultListener;
import com.valritia.util.ActivityUtil;

class SyncResultCallback implements ResultListener {
    final SyncHistoryActivity activity;
    private final Dialog dialog;
    private final String syncKey;
    private final String syncValue;

    SyncResultCallback(SyncHistoryActivity activity, Dialog dialog, String key, String value) {
        this.activity = activity;
        this.dialog = dialog;
        this.syncKey = key;
        this.syncValue = value;
    }

    public void onSyncResult(Result result) {
        if (dialog != null)
            dialog.dismiss();
        if (!result.isSuccess()) {
            ActivityUtil.showToast("同步失败！", Toast.LENGTH_SHORT);
            return;
        }
        ActivityUtil.showToast("同步成功！", Toast.LENGTH_SHORT);
        activity.onSyncSuccess(syncKey, syncValue);
    }

    @Override
    public void onResult(Object object) {
        onSyncResult((Result) object);
    }
}
