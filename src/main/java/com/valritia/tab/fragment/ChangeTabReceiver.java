/*
 * Listens for the change-tab broadcast and sends the owning MainTabActivity back to its home tab.
 * It calls the activity's hideFragments and switchTab for R.id.main_tab_home within one fragment
 * transaction and commits it.
 */
package com.valritia.tab.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.valritia.R;

/**
 * 广播切换tab
 *
 */
class ChangeTabReceiver extends BroadcastReceiver {
    final MainTabActivity activity;

    ChangeTabReceiver(MainTabActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.valritia.changeTab")) {
            // Hiding and switching are queued on the same transaction, so both take effect
            // together at the single commit that follows.
            FragmentTransaction transaction = activity.fragmentManager
                    .beginTransaction();
            activity.hideFragments(R.id.main_tab_home, transaction);
            activity.switchTab(R.id.main_tab_home, transaction);
            transaction.commit();
        }
    }
}
