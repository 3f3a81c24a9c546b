/*
 * Holds the views of a phone row: call and message icons and their two layout rows.
 */
package com.valritia;

import android.widget.ImageView;
import android.widget.LinearLayout;

class PhoneRowHolder extends RowHolder {
    ImageView phoneIcon;
    ImageView messageIcon;
    LinearLayout phoneRow;
    LinearLayout messageRow;

    PhoneRowHolder(UserActivity activity) {
        super(activity);
    }
}
