/*
 * Forwards a confirmed action to the user activity's handleConfirm; cancel does nothing.
 */
package com.valritia;

import com.valritia.listener.ActionCallback;

class UserRefreshListener implements ActionCallback {
    UserRefreshListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        this.activity.handleConfirm();
    }

    final UserActivity activity;
}
