/*
 * Row view holder keeping a label TextView and its owning ChoiceListPopup.
 */
package com.valritia.popup;

import android.widget.TextView;

class ItemHolder {
    final ChoiceListPopup owner;
    TextView label;

    ItemHolder(ChoiceListPopup owner) {
        this.owner = owner;
    }
}
