/*
 * Answers a confirm/cancel prompt for AboutActivity: confirming calls doLogout, while cancelling
 * does nothing.
 */
package com.valritia;

import com.valritia.listener.ActionCallback;

class AboutCallback implements ActionCallback {

    final AboutActivity activity;

    AboutCallback(AboutActivity aboutActivity) {
        activity = aboutActivity;
    }

    @Override
    public void onConfirm() {
        activity.doLogout();
    }

    @Override
    public void onCancel() {
    }
}
