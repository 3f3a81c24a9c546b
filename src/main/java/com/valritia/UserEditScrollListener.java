/*
 * Hides the soft keyboard whenever the edit list's scroll state changes, such as when a drag
 * starts; scroll position updates themselves are ignored.
 */
package com.valritia;

import android.widget.AbsListView;

import com.valritia.util.ActivityUtil;

class UserEditScrollListener implements AbsListView.OnScrollListener {
    UserEditScrollListener(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
        ActivityUtil.hideSoftInput(this.activity.context);
    }

    final UserEditActivity activity;
}
