/*
 * Keeps the ImageView of one share-image row, so recycled rows skip findViewById.
 */
package com.valritia;

import android.widget.ImageView;

class SelectShareImageViewHolder {
    final SelectShareImageAdapter adapter;
    ImageView imageView;

    SelectShareImageViewHolder(SelectShareImageAdapter adapter) {
        this.adapter = adapter;
    }
}
