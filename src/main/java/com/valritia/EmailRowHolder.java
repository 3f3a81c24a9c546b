/*
 * Holds the two layout rows used by email, social and address rows.
 */
package com.valritia;

import android.widget.LinearLayout;

class EmailRowHolder extends RowHolder {
    LinearLayout firstRow;
    LinearLayout secondRow;

    EmailRowHolder(UserActivity activity) {
        super(activity);
    }
}
