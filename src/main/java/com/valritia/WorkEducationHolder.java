/*
 * Holds the views of one work or education row (title, name, start and end date inputs, delete
 * icon) plus the positions that listeners read back.
 */
package com.valritia;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

class WorkEducationHolder extends EditHolder {
    final UserEditActivity hostActivity;
    WorkEducationHolder(UserEditActivity activity) {
        super(activity);
        this.hostActivity = activity;
    }

    TextView titleView;
    EditText nameEdit;
    EditText startEdit;
    EditText endEdit;
    ImageView iconView;
}
