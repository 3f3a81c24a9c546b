/*
 * Holds one row's icon view together with the FilePhotoAdapter that created it.
 */
package com.valritia.adapter;

import android.widget.ImageView;

class ImageViewHolder {

    ImageView icon;
    final FilePhotoAdapter adapter;

    ImageViewHolder(FilePhotoAdapter filephotoadapter) {
        adapter = filephotoadapter;
    }
}
