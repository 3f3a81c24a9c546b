/*
 * Click handler for a member row's icon; it reads the row position from the view's tag and passes
 * it to removeMemberAt on the activity.
 */
package com.valritia;

import android.view.View;

class MemberClickListener implements android.view.View.OnClickListener {

    final CircleMemberAdapter adapter;

    MemberClickListener(CircleMemberAdapter circlememberadapter) {
        adapter = circlememberadapter;
    }

    public void onClick(View view) {
        int idx = ((Integer) view.getTag()).intValue();
        adapter.activity.removeMemberAt(idx);
    }
}
