/*
 * Confirm inserts the activity's current user as a contact through ContactInserter, while cancel
 * calls editContact for the same user, so both choices act.
 */
package com.valritia;

import com.valritia.listener.ActionCallback;
import com.valritia.util.ContactInserter;

class UserStarListener implements ActionCallback {
    UserStarListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        ContactInserter.editContact(this.activity.context,
                this.activity.user);
    }

    @Override
    public void onConfirm() {
        ContactInserter.insertContact(this.activity.context,
                this.activity.user);
    }

    final UserActivity activity;
}
