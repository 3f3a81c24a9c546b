/*
 * Receives the outcome of a logout task started from the about screen: it closes the progress
 * dialog when one was given, then sends the user to the welcome screen whatever the result holds.
 */
package com.valritia;

import android.app.Dialog;

import com.valritia.b.result.Result;
import com.valritia.task.ResultListener;

class AboutLogoutCallback implements ResultListener {
    private final Dialog dialog;
    final AboutActivity activity;

    AboutLogoutCallback(AboutActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void handleResult(Result result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.goToWelcome();
    }

    @Override
    public void onResult(Object result) {
        // The cast expects the task to deliver a Result; the value is not otherwise read.
        handleResult((Result) result);
    }
}
