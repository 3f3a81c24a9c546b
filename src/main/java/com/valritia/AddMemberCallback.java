/*
 * Receives the outcome of an add-member operation as an ErrorCode, dismisses the activity's dialog
 * if one is set, and shows the added member only when the code is NONE.
 */
package com.valritia;

import com.valritia.model.Member;
import com.valritia.model.enums.ErrorCode;
import com.valritia.task.ResultListener;

class AddMemberCallback implements ResultListener {
    final AddOneMemberActivity activity;
    private final Member user;

    AddMemberCallback(AddOneMemberActivity activity, Member u) {
        this.activity = activity;
        this.user = u;
    }

    public void onOperationResult(ErrorCode err) {
        if (this.activity.mDialog != null)
            this.activity.mDialog.dismiss();
        if (ErrorCode.NONE == err)
            this.activity.showAddResult(this.user);
    }

    @Override
    public void onResult(Object object) {
        onOperationResult((ErrorCode) object);
    }
}
