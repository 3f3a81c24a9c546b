/*
 * Holds the views of one single-value contact row, plus the positions inherited from EditHolder;
 * click listeners read it back from view tags.
 */
package com.valritia;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ContactHolder extends EditHolder {
    final UserEditActivity hostActivity;
    ContactHolder(UserEditActivity activity) {
        super(activity);
        this.hostActivity = activity;
    }

    LinearLayout container;
    TextView titleView;
    TextView hintView;
    ImageView iconView;
    EditText valueEdit;
}
