/*
 * Acts as a select-all switch for the sync-history screen. A check change copies the new state
 * into checkedStates for every circle and refreshes the adapter. Checking enables the confirm
 * button with a light-blue background; clearing disables it with a dark-gray one.
 */
package com.valritia;

import android.widget.CompoundButton;

class SyncHistoryCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SyncHistoryActivity activity;

    SyncHistoryCheckListener(SyncHistoryActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The loop runs over circles.size(), so checkedStates must have at least that many entries.
        for (int i = 0; i < this.activity.circles.size(); i++) {
            this.activity.checkedStates.set(i, isChecked);
        }
        this.activity.adapter.notifyDataSetChanged();
        if (isChecked) {
            this.activity.confirmButton.setEnabled(true);
            this.activity.confirmButton.setBackgroundResource(R.drawable.lightblue_button);
            return;
        }
        this.activity.confirmButton.setEnabled(false);
        this.activity.confirmButton.setBackgroundResource(R.drawable.darkgray_button);
    }
}
