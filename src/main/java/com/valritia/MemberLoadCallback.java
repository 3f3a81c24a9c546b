/*
 * Listener for the member update result. It dismisses the dialog if one is present, and only when
 * the Result reports success it hands the member and group lists from construction to the
 * activity's applyChanges.
 */
package com.valritia;

import android.app.Dialog;

import com.valritia.b.result.Result;
import com.valritia.task.ResultListener;

import java.util.List;

class MemberLoadCallback implements ResultListener {

    final CircleGroupMemberManageActivity activity;
    private final Dialog dialog;
    private final List members;
    private final List groups;

    MemberLoadCallback(CircleGroupMemberManageActivity circlegroupmembermanageactivity, Dialog dialog1, List list, List list1) {
        activity = circlegroupmembermanageactivity;
        dialog = dialog1;
        members = list;
        groups = list1;
    }

    public void onResult(Result result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (result.isSuccess()) {
            activity.applyChanges(members, groups);
        }
    }

    public void onResult(Object obj) {
        // The task result must be a Result; a null would fail at isSuccess.
        onResult((Result) obj);
    }
}
