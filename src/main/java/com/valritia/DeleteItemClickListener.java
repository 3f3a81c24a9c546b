/*
 * Handles the delete icon on an edit row, reading the row's positions from the holder in the
 * clicked view's tag.
 */
package com.valritia;

import android.app.Dialog;
import android.view.View;

import com.valritia.model.ContactDetail;
import com.valritia.util.DialogUtils;

import java.util.List;

class DeleteItemClickListener implements View.OnClickListener {
    final UserEditActivity activity;

    public DeleteItemClickListener(UserEditActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View view) {
        EditHolder holder = (EditHolder) view.getTag();
        int groupPosition = holder.groupPosition;
        int childPosition = holder.childPosition;
        ContactDetail detail = (ContactDetail) ((List) this.activity.groupItems.get(groupPosition)).get(childPosition);
        String value = detail.getValue();
        // A row with an empty value is removed at once. Any other value first needs a confirm
        // dialog, whose callback does the same removal with the same positions.
        if (value.isEmpty()) {
            this.activity.removeItem(groupPosition, childPosition);
        } else {
            Dialog dialog = DialogUtils.showTitledDialog(this.activity.context, "确定删除？", "确定", "取消",
                    new DeleteConfirmCallback(this, groupPosition, childPosition));
            dialog.show();
        }
    }
}
