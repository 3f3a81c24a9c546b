/*
 * Finishes a submission of selected members. The loading dialog, when present, is dismissed
 * whatever the outcome. Only ErrorCode.NONE leads to showAddResult with the member list given at
 * construction; other error codes end silently.
 */
package com.valritia;

import com.valritia.model.enums.ErrorCode;
import com.valritia.task.ResultListener;

import java.util.List;

class SelectContactsSubmitCallback implements ResultListener {
    final SelectContactsActivity activity;
    private final List members;

    SelectContactsSubmitCallback(SelectContactsActivity activity, List list) {
        this.activity = activity;
        this.members = list;
    }

    public void handleSubmitResult(ErrorCode error) {
        if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
        }
        if (ErrorCode.NONE == error) {
            this.activity.showAddResult(this.members);
        }
    }

    @Override
    public void onResult(Object result) {
        handleSubmitResult((ErrorCode) result);
    }
}
