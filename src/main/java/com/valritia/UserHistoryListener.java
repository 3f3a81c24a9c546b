/*
 * On confirm, opens SelectHistoryActivity with the member and its history as extras and plays the
 * enter transition; cancel does nothing.
 */
package com.valritia;

import android.content.Intent;

import com.valritia.listener.ActionCallback;
import com.valritia.model.Member;
import com.valritia.util.ActivityUtil;

import java.io.Serializable;

class UserHistoryListener implements ActionCallback {
    private final Member user;

    UserHistoryListener(UserActivity activity, Member user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(this.activity.context,
                SelectHistoryActivity.class);
        intent.putExtra("user", this.user);
        // The cast picks the Serializable overload of putExtra; a history object that does not
        // implement Serializable throws ClassCastException here.
        intent.putExtra("history",
                (Serializable) this.user.getHistory());
        this.activity.startActivity(intent);
        ActivityUtil.enterTransition(this.activity.context);
    }

    final UserActivity activity;
}
