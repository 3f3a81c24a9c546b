/*
 * Action callback whose confirm and cancel handlers both do nothing, so the dialog using it starts
 * no follow-up work.
 */
package com.valritia.tab.fragment;

import com.valritia.listener.ActionCallback;

class CancelCallback implements ActionCallback {

    final CircleSettingFragment fragment;

    CancelCallback(CircleSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }
}
