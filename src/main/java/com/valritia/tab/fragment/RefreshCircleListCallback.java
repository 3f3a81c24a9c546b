/*
 * Callback for the cover upload: it dismisses the shared loading dialog and, when the upload
 * returns NONE, has the fragment refresh its circle and broadcast a circle-list refresh.
 */
package com.valritia.tab.fragment;

import com.valritia.model.enums.ErrorCode;
import com.valritia.task.ResultListener;

class RefreshCircleListCallback implements ResultListener {

    final CircleSettingFragment fragment;

    RefreshCircleListCallback(CircleSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object result) {
        onRefreshResult((ErrorCode) result);
    }

    public void onRefreshResult(ErrorCode result) {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
        if (ErrorCode.NONE == result) {
            fragment.refreshCircleList();
        }
    }

}
