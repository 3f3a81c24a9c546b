/*
 * Caches the thumbnail and check-mark views of one grid cell, stored in the cell's tag by
 * ImageGridAdapter.
 */
package com.valritia.chooseImage;

import android.widget.ImageView;

public class GridViewHolder {

	public ImageView checkMark;
	public ImageView thumbnail;

	final ImageGridAdapter adapter;

	public GridViewHolder(ImageGridAdapter adapter) {
		this.adapter = adapter;
	}

}
