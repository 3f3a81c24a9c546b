/*
 * Caches the row layout and label of one group header in the user info list.
 */
package com.valritia;

import android.widget.LinearLayout;
import android.widget.TextView;

class InfoGroupHolder {
    LinearLayout row;
    TextView label;

    InfoGroupHolder(UserActivity activity) {
        this.activity = activity;
    }

    final UserActivity activity;
}
