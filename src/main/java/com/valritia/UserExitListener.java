/*
 * On confirm, finishes the user activity and then runs the exit transition with its context;
 * cancel does nothing.
 */
package com.valritia;

import com.valritia.listener.ActionCallback;
import com.valritia.util.ActivityUtil;

class UserExitListener implements ActionCallback {
    UserExitListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        this.activity.finish();
        ActivityUtil.exitTransition(this.activity.context);
    }

    final UserActivity activity;
}
