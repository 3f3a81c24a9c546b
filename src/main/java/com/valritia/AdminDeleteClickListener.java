/*
 * Opens a titled dialog when a row's remove button is clicked, passing an
 * AdminDeleteConfirmListener that later reads this listener's activity and position.
 */
package com.valritia;

import android.view.View;

import com.valritia.util.DialogUtils;

/**
 * 移除的点击事件-用于拿到该事件的条目position
 */
class AdminDeleteClickListener implements View.OnClickListener {
    final CircleManagerActivity activity;
    /**
     * Row index captured when the adapter binds the row; confirming removes the manager at this
     * index.
     */
    int position;


    public AdminDeleteClickListener(CircleManagerActivity manager, int pos) {
        activity = manager;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showTitledDialog(activity.context, "\u786e\u5b9a\u5220\u9664\u8be5\u7ba1\u7406\u5458\uff1f", "\u786e\u5b9a",
                "\u53d6\u6d88", new AdminDeleteConfirmListener(this)).show();

    }

}
