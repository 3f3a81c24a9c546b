/*
 * On confirm, removes the manager at the position stored in the owning click listener; cancel
 * leaves the list untouched.
 */
package com.valritia;

import com.valritia.listener.ActionCallback;

/**
 * 移除管理员的确定按钮监听器
 */
class AdminDeleteConfirmListener implements ActionCallback {

    final AdminDeleteClickListener owner;

    AdminDeleteConfirmListener(AdminDeleteClickListener listener) {
        owner = listener;
    }

    @Override
    public void onConfirm() {
        // 移除游标之下的管理员
        owner.activity.removeManagerAt(owner.position);
    }

    @Override
    public void onCancel() {
    }
}
