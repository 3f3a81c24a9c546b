/*
 * On the com.valritia.refreshUser broadcast, replaces the activity's user with the member carried
 * in the user extra and redraws its info; broadcasts with other actions are ignored.
 */
package com.valritia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valritia.model.Member;

class UserRefreshReceiver extends BroadcastReceiver {
    UserRefreshReceiver(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context content, Intent intent) {
        String intentAction = intent.getAction();
        if (intentAction.equals("com.valritia.refreshUser")) {
            Member u = (Member) intent.getSerializableExtra("user");
            this.activity.user = u;
            this.activity.refreshUserInfo();
        }
    }

    final UserActivity activity;
}
