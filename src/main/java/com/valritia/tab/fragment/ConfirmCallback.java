/*
 * Confirmation callback that runs the fragment's exit or dissolve flow depending on the view id it
 * was built with; cancelling does nothing.
 */
package com.valritia.tab.fragment;

import com.valritia.R;
import com.valritia.listener.ActionCallback;

class ConfirmCallback implements ActionCallback {

    final CircleSettingFragment fragment;
    private final int requestCode;

    ConfirmCallback(CircleSettingFragment fragment, int requestCode) {
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public void onConfirm() {
        // Any other id is ignored on confirm.
        if (requestCode == R.id.quit) {
            fragment.exitCircle();
        } else if (requestCode == R.id.dissolve) {
            fragment.dissolveCircle();
        }
    }

    @Override
    public void onCancel() {
    }

}
