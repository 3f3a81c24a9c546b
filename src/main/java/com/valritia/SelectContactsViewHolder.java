/*
 * Caches one contact row's checkbox, divider and text views, so SelectContactsAdapter can refill
 * recycled rows without new lookups.
 */
package com.valritia;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

class SelectContactsViewHolder {
    final SelectContactsActivity activity;
    CheckBox checkBox;
    View divider;
    TextView nameView;
    TextView summaryView;

    SelectContactsViewHolder(SelectContactsActivity activity) {
        this.activity = activity;
    }
}
