/*
 * Confirmation callback for the contact-selection screen. Confirming calls the activity's
 * finishAdd; cancelling does nothing.
 */
package com.valritia;

import com.valritia.listener.ActionCallback;

class SelectContactsListener implements ActionCallback {
    final SelectContactsActivity activity;

    SelectContactsListener(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        this.activity.finishAdd();
    }

    @Override
    public void onCancel() {
    }
}
