/*
 * Returns true for every group click, consuming it so that tapping a group header in the edit list
 * never expands or collapses that group.
 */
package com.valritia;

import android.view.View;
import android.widget.ExpandableListView;

class UserEditGroupClickListener implements ExpandableListView.OnGroupClickListener {
    UserEditGroupClickListener(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2,
                                long arg3) {
        return true;
    }

    final UserEditActivity activity;
}
