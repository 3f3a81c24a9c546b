/*
 * Forwards a confirmed action to the edit activity's handleConfirm and does nothing on cancel.
 */
package com.valritia;

import com.valritia.listener.ActionCallback;

class UserEditConfirmListener implements ActionCallback {
    UserEditConfirmListener(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        this.activity.handleConfirm();
    }

    final UserEditActivity activity;
}
