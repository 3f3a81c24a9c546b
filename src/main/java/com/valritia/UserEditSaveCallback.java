/*
 * Handles the result of saving the edited profile. The dialog, if any, is dismissed first. On
 * success a toast confirms the change and the returned member is passed to the activity to
 * broadcast; a failed result only closes the dialog.
 */
package com.valritia;

import android.app.Dialog;
import android.widget.Toast;

import com.valritia.model.Member;
import com.valritia.b.result.Result;
import com.valritia.task.ResultListener;
import com.valritia.util.ActivityUtil;

class UserEditSaveCallback implements ResultListener {
    final UserEditActivity activity;
    private final Dialog dialog;
    UserEditSaveCallback(UserEditActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onSaveResult(Result result) {
        if (this.dialog != null) this.dialog.dismiss();
        if (result.isSuccess()) {
            ActivityUtil.showToast("修改成功", Toast.LENGTH_SHORT);
            Member member = (Member) result.getData();
            this.activity.broadcastUserUpdate(member);
        }
    }
    @Override
    public void onResult(Object result) {
        onSaveResult((Result) result);
    }
}
