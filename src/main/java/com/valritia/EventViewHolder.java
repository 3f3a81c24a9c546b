/*
 * Caches the title, value and avatar views of one history row so recycled rows skip view lookups.
 */
package com.valritia;

import android.widget.TextView;

import com.valritia.view.CircularImage;

class EventViewHolder {
    TextView titleView;
    TextView valueView;
    CircularImage avatar;

    EventViewHolder(SyncHistoryActivity activity) {
        this.activity = activity;
    }

    final SyncHistoryActivity activity;
}
