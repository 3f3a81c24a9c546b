/*
 * Base holder for the title and value views that every row holder subclass shares.
 */
package com.valritia;

import android.widget.TextView;

abstract class RowHolder {

    TextView titleView;
    TextView valueView;

    RowHolder(UserActivity activity) {
        this.activity = activity;
    }

    final UserActivity activity;
}
