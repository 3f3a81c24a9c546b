/*
 * Handles the exit task's ErrorCode: the shared loading dialog is always dismissed, and the
 * fragment completes the exit only on NONE; any other code simply closes the dialog.
 */
package com.valritia.tab.fragment;

import com.valritia.model.enums.ErrorCode;
import com.valritia.task.ResultListener;

class ExitCircleCallback implements ResultListener {

    final CircleSettingFragment fragment;

    ExitCircleCallback(CircleSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object result) {
        onExitResult((ErrorCode) result);
    }

    public void onExitResult(ErrorCode result) {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
        if (result == ErrorCode.NONE) {
            fragment.onExitSuccess();
        }
    }
}
