/*
 * Consumes every group click by returning true, so the expandable list never expands or collapses
 * a group when its header is tapped.
 */
package com.valritia;

import android.view.View;
import android.widget.ExpandableListView;

class NoOpGroupClickListener implements ExpandableListView.OnGroupClickListener {
    NoOpGroupClickListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2,
                                long arg3) {
        return true;
    }

    final UserActivity activity;
}
