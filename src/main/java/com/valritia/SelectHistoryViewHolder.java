/*
 * Caches the five child views of one history row, including the round avatar, so
 * SelectHistoryAdapter can refill recycled rows without lookups.
 */
package com.valritia;

import android.widget.CheckBox;
import android.widget.TextView;

import com.valritia.view.CircularImage;

class SelectHistoryViewHolder {
    final SelectHistoryActivity activity;
    CheckBox checkBox;
    CircularImage avatarView;
    TextView labelView;
    TextView nameView;
    TextView valueView;

    SelectHistoryViewHolder(SelectHistoryActivity activity) {
        this.activity = activity;
    }
}
