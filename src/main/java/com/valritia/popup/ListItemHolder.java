/*
 * Row view holder for ListAdapter, keeping the row's label TextView.
 */
package com.valritia.popup;

import android.widget.TextView;

class ListItemHolder {
    final ListPopup owner;
    TextView label;

    ListItemHolder(ListPopup owner) {
        this.owner = owner;
    }
}
