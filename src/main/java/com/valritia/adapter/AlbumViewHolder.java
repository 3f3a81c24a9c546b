/*
 * Holds the views of one album row, found once at inflation, so binding a recycled row skips
 * findViewById.
 */
package com.valritia.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valritia.view.GrowthImgGridView;

class AlbumViewHolder {
	final AlbumAdapter adapter;
	GrowthImgGridView imageGrid;
	TextView titleView, countView, contributorsView;
	Button actionButton;
	View dividerView;
	AlbumViewHolder(AlbumAdapter adapter){
		this.adapter = adapter;
	}
}
