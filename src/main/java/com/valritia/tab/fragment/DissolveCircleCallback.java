/*
 * Takes the dissolve task's ErrorCode, dismisses the shared loading dialog, and either completes
 * the dissolve in the fragment or explains why it was refused.
 */
package com.valritia.tab.fragment;

import com.valritia.model.enums.ErrorCode;
import com.valritia.task.ResultListener;

class DissolveCircleCallback implements ResultListener {

    final CircleSettingFragment fragment;

    DissolveCircleCallback(CircleSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object result) {
        onDissolveResult((ErrorCode) result);
    }

    public void onDissolveResult(ErrorCode result) {
        // The dialog is dismissed for every outcome; errors other than CIRCLE_CANNOT_DISSOLVE end
        // here without any message.
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
        if (result == ErrorCode.NONE) {
            fragment.onDissolveSuccess();
        } else {
            if (ErrorCode.CIRCLE_CANNOT_DISSOLVE == result) {
                fragment.showDissolveBlocked();
            }
        }
    }
}
