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

	/**
	 * The month view swaps in its own item layout, uses six columns, and its more-link leads to
	 * the whole year's photos.
	 */
	@Override
	protected void initListener() {
		itemLayout = 2130903134;
		listener = new MonthAlbumClickListener(this);
		column = 6;
		hasMore = true;
		moreAlbumTxt = "全年照片 >";
	}
}
