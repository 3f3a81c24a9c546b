/*
 * Configures the album adapter for the per-day view. Taps open the month's day view through
 * DayAlbumClickListener.
 */
package com.valritia.adapter;

import android.content.Context;

import java.util.List;

/**
 * 按日的相册展示
 */
public class DayAlbumPanel extends AlbumAdapter{

	public DayAlbumPanel(Context context, List albums, List images,int position) {
		super(context, albums, images, position);
	}

	@Override
	protected void initListener() {

		// Sets 5 columns and a "全月照片 >" action. itemLayout is left at the base adapter's value,
		// unlike MonthAlbumPanel.
		clickListener = new DayAlbumClickListener(this);
		columns = 5;
		showAction = true;
		actionText = "全月照片 >";
	}
}
