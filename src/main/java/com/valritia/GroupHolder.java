/*
 * Holds a group header's title, content layout and divider plus its position, so getGroupView can
 * reuse recycled header views.
 */
package com.valritia;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class GroupHolder extends EditHolder {
    final UserEditActivity hostActivity;
    GroupHolder(UserEditActivity activity) {
        super(activity);
        this.hostActivity = activity;
    }

    TextView titleView;
    LinearLayout contentLayout;
    View divider;
}
