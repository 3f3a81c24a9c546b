/*
 * Confirmation handler for logging out from the home screen. Confirming calls AboutActivity.logout
 * and then starts WelcomeActivity from the home activity's context; cancelling does nothing.
 */
package com.valritia;

import android.content.Intent;

import com.valritia.listener.ActionCallback;

class HomeLogoutListener implements ActionCallback {
    final HomeActivity activity;

    HomeLogoutListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        AboutActivity.logout();
        Intent intent = new Intent();
        intent.setClass(this.activity.context, WelcomeActivity.class);
        this.activity.startActivity(intent);
    }

    @Override
    public void onCancel() {
    }
}
