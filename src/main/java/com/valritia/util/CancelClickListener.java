/*
 * Click handler that reports a cancel to an optional callback and then closes the dialog it was
 * built with.
 */
package com.valritia.util;

import android.app.Dialog;
import android.view.View;

import com.valritia.listener.ActionCallback;

class CancelClickListener implements View.OnClickListener {
    private final ActionCallback callback;
    private final Dialog dialog;

    CancelClickListener(ActionCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onCancel();
        }
        // Runs even when callback is null, so the button still closes the dialog.
        dialog.dismiss();
    }
}
