/*
 * Handles the two outcomes of a confirm dialog on the add-member screen: confirm empties the
 * contact and name inputs for the next entry, and cancel asks the activity to clear its app state.
 */
package com.valritia;

import com.valritia.listener.ActionCallback;

class AddOneMemberCallback implements ActionCallback {
    final AddOneMemberActivity activity;
    AddOneMemberCallback(AddOneMemberActivity activity) { this.activity = activity; }

    @Override
    public void onConfirm() {
        this.activity.contactEdit.setText("");
        this.activity.nameEdit.setText("");
    }

    @Override
    public void onCancel() {
        this.activity.clearAppState();
    }
}
