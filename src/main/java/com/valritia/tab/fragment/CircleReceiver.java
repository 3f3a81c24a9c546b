/*
 * Forwards four broadcasts to the owning CircleHomeFragment. A member-list refresh starts a server
 * load, and a name change sets the title from the "circle_name" extra. A groups change redraws the
 * current list so that group records are reread, and the verify action clears that prompt.
 */
package com.valritia.tab.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CircleReceiver extends BroadcastReceiver {
    final CircleHomeFragment owner;

    CircleReceiver(CircleHomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.valritia.refreshCircleMemberList")) {
            owner.loadMembersFromServer();
        } else if (action.equals("com.valritia.refreshCircleName")) {
            owner.titleView.setText(intent.getStringExtra("circle_name"));
        } else if (action.equals("com.valritia.refreshCircleGroups")) {
            owner.showMembers(owner.memberList);
        } else if (action.equals("com.valritia.removeVerifyHint")) {
            owner.removeVerifyHint();
        }
    }
}
