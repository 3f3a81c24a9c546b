/*
 * Cell view holder for MenuAdapter; GridPopup reports its action field on a tap.
 */
package com.valritia.popup;

import android.widget.ImageView;
import android.widget.TextView;

class MenuItemHolder {
    ImageView icon;
    TextView label;
    MenuAction action;
    final GridPopup owner;

    MenuItemHolder(GridPopup owner) {
        this.owner = owner;
    }
}
