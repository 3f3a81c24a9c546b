/*
 * Handles messages for the contact-selection screen. Only message 1 acts: it dismisses any loading
 * dialog, has the activity reload its members, then hands that freshly loaded list to the adapter.
 * Other codes are ignored.
 */
package com.valritia;

import android.os.Handler;
import android.os.Message;

class SelectContactsHandler extends Handler {
    final SelectContactsActivity activity;

    SelectContactsHandler(SelectContactsActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (this.activity.loadingDialog != null) {
                    this.activity.loadingDialog.dismiss();
                }
                this.activity.loadMembers();
                this.activity.adapter.setData(this.activity.members);
                return;
            default:
                return;
        }
    }
}
