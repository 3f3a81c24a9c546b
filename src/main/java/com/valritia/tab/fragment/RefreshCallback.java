/*
 * Callback for the reject-invitation dialog: confirming reloads the user's own member record
 * through refreshSelfMember, and cancelling does nothing.
 */
package com.valritia.tab.fragment;

import com.valritia.listener.ActionCallback;

class RefreshCallback implements ActionCallback {
    final CircleHomeFragment owner;

    RefreshCallback(CircleHomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        owner.refreshSelfMember();
    }

    @Override
    public void onCancel() {
    }
}
