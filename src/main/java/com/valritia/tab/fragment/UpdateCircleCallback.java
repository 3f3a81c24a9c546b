/*
 * Callback for a name or description update; it dismisses the loading dialog and calls updateInfo
 * whatever the ErrorCode, so the screen is redrawn from the circle after each attempt.
 */
package com.valritia.tab.fragment;

import com.valritia.model.enums.ErrorCode;
import com.valritia.task.ResultListener;

class UpdateCircleCallback implements ResultListener {

    final CircleSettingFragment fragment;

    UpdateCircleCallback(CircleSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object result) {
        onUpdated((ErrorCode) result);
    }

    public void onUpdated(ErrorCode result) {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
        fragment.updateInfo();
    }
}
