/*
 * Caches the three views of one album row so AlbumAdapter can find them again through the row's
 * tag instead of calling findViewById.
 */
package com.valritia.chooseImage;

import android.widget.ImageView;
import android.widget.TextView;

public class AlbumViewHolder {
	public ImageView cover;
	public TextView nameView;
	public TextView countView;

	final AlbumAdapter adapter;

	public AlbumViewHolder(AlbumAdapter adapter) {
		this.adapter = adapter;
	}

}
