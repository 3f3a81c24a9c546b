/*
 * Listener for the group update result. It dismisses the dialog if one was given and calls
 * saveGroups on the activity only when the code is ErrorCode.NONE; any other code just closes the
 * dialog.
 */
package com.valritia;

import android.app.Dialog;

import com.valritia.model.enums.ErrorCode;
import com.valritia.task.ResultListener;

class GroupManageCallback implements ResultListener {

    final CircleGroupManageActivity activity;
    private final Dialog dialog;

    GroupManageCallback(CircleGroupManageActivity circlegroupmanageactivity, Dialog dialog1) {
        activity = circlegroupmanageactivity;
        dialog = dialog1;
    }

    public void onResult(ErrorCode errorcode) {
        if (dialog != null) dialog.dismiss();
        if (errorcode == ErrorCode.NONE) {
            activity.saveGroups();
        }
    }

    public void onResult(Object obj) {
        // The generic entry point casts, so the task result must be an ErrorCode.
        onResult((ErrorCode) obj);
    }
}
