/*
 * Dialog callback that, on confirm, deletes the group at the captured position through the
 * adapter's activity; cancel does nothing.
 */
package com.valritia;

import com.valritia.listener.ActionCallback;

class ConfirmDeleteCallback implements ActionCallback {

    final DeleteGroupClickListener clickListener;
    private final int position;

    ConfirmDeleteCallback(DeleteGroupClickListener deletegroupclicklistener, int i) {
        clickListener = deletegroupclicklistener;
        // The position is fixed when the dialog is built and is not read again on confirm.
        position = i;
    }

    public void onCancel() {
    }

    public void onConfirm() {
        clickListener.adapter.activity.deleteGroupAt(position);
    }
}
