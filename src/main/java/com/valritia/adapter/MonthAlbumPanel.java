/*
 * Configures the album adapter for the per-month view. It uses its own item layout, and taps open
 * the year view through MonthAlbumClickListener.
 */
package com.valritia.adapter;

import android.content.Context;

import java.util.List;

/**
 * 月的图片展示
 */
public class MonthAlbumPanel extends AlbumAdapter{
	
	
	public MonthAlbumPanel(Context context, List albums, List images,int position) {
		super(context, albums, images, position);
	}

	@Override
	protected void initListener() {
		// Overrides the base layout and uses 6 columns with a "全年照片 >" action.
		itemLayout = 2130903134;
		clickListener = new MonthAlbumClickListener(this);
		columns = 6;
		showAction = true;
		actionText = "全年照片 >";
	}
}
