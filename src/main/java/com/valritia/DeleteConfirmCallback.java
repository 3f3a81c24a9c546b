/*
 * Completes a confirmed deletion. It keeps the row positions captured when the dialog opened and,
 * on confirm, has the activity remove that row; cancel leaves the list as it was.
 */
package com.valritia;

import com.valritia.listener.ActionCallback;

class DeleteConfirmCallback implements ActionCallback {
    final DeleteItemClickListener listener;
    private final int groupPosition;
    private final int childPosition;
    DeleteConfirmCallback(DeleteItemClickListener listener, int groupPosition, int childPosition) {
        this.listener = listener;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onConfirm() {
        this.listener.activity.removeItem(this.groupPosition, this.childPosition);
    }
    @Override
    public void onCancel() { }
}
