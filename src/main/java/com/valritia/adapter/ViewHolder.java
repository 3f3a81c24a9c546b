/*
 * Caches a PhotoAdapter row's ImageView so a recycled row skips findViewById.
 */
package com.valritia.adapter;

import android.widget.ImageView;

class ViewHolder {

    ImageView image;

    final PhotoAdapter adapter;

    ViewHolder(PhotoAdapter adapter) {
        this.adapter = adapter;
    }
}
