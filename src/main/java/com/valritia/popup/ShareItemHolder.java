package com.valritia.popup;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the icon and label views of one share grid cell through the view tag.
 */
class ShareItemHolder {
    final SharePopup owner;
    ImageView icon;
    TextView label;

    ShareItemHolder(SharePopup owner) {
        this.owner = owner;
    }
}
