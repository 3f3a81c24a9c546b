/*
 * Click handler that reports a confirm to an optional callback and then closes the dialog it was
 * built with.
 */
package com.valritia.util;

import android.app.Dialog;
import android.view.View;

import com.valritia.listener.ActionCallback;

class ConfirmClickListener implements View.OnClickListener {
    private final ActionCallback callback;
    private final Dialog dialog;

    ConfirmClickListener(ActionCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        if (callback != null) {
            callback.onConfirm();
        }
        // Dismissal comes after the callback, so onConfirm runs before the dialog is closed.
        dialog.dismiss();
    }
}
