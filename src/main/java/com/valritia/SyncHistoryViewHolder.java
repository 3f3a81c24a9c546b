/*
 * Caches the name, avatar and check box views of one circle row so recycled rows skip view
 * lookups.
 */
package com.valritia;

import android.widget.CheckBox;
import android.widget.TextView;

import com.valritia.view.CircularImage;

class SyncHistoryViewHolder {

    TextView nameView;
    CircularImage avatar;
    CheckBox checkBox;

    SyncHistoryViewHolder(SyncHistoryActivity activity) {
        this.activity = activity;
    }

    final SyncHistoryActivity activity;
}
