/*
 * Click handler for a group name. It reads the row position from the view's tag, puts that group
 * into an intent under the extra key group, and opens CircleGroupMemberManageActivity with the
 * forward animation.
 */
package com.valritia;

import android.content.Intent;
import android.view.View;

import com.valritia.util.ActivityUtil;

import java.io.Serializable;

class GroupDetailClickListener implements android.view.View.OnClickListener {

    final CircleGroupAdapter adapter;

    GroupDetailClickListener(CircleGroupAdapter circlegroupadapter) {
        adapter = circlegroupadapter;
    }

    public void onClick(View view) {
        Intent i;
        int idx = ((Integer) view.getTag()).intValue();
        i = new Intent();
        // The cast throws at runtime unless the stored group object is Serializable.
        i.putExtra("group", (Serializable) adapter.activity.groups.get(idx));
        i.setClass(adapter.activity.context, CircleGroupMemberManageActivity.class);
        adapter.activity.startActivity(i);
        ActivityUtil.animateForward(adapter.activity.context);
    }
}
