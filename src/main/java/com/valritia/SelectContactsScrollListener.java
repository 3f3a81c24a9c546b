/*
 * Hides the soft keyboard whenever the contact list's scroll state changes, including the change
 * back to idle. Scroll position updates in onScroll are ignored.
 */
package com.valritia;

import android.widget.AbsListView;

import com.valritia.util.ActivityUtil;

class SelectContactsScrollListener implements AbsListView.OnScrollListener {
    final SelectContactsActivity activity;

    SelectContactsScrollListener(SelectContactsActivity activity) {
        this.activity = activity;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ActivityUtil.hideKeyboard(this.activity.context);
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
