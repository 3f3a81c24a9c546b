/*
 * Holds the views of one basic-info row: its layout, top and bottom line icons and action icon.
 */
package com.valritia;

import android.widget.ImageView;
import android.widget.RelativeLayout;

class BasicInfoHolder extends RowHolder {
    RelativeLayout rowLayout;
    ImageView topIcon;
    ImageView bottomIcon;
    ImageView actionIcon;

    BasicInfoHolder(UserActivity activity) {
        super(activity);
    }
}
