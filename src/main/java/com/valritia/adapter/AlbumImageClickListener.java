/*
 * Opens the album image pager at the tapped picture. The album comes from the position captured
 * when the row was bound, and the picture index comes from the grid's reported position. It passes
 * the same extras as the header click.
 */
package com.valritia.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valritia.model.GrowthAlbum;
import com.valritia.showBigPic.AlbumImagePagerActivity;

import java.io.Serializable;

class AlbumImageClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Album position captured at bind time, not read from a view tag.
	 */
	int pos;
	final AlbumAdapter adapter;

	public AlbumImageClickListener(AlbumAdapter adapter, int pos) {
		this.adapter = adapter;
		this.pos = pos;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position,
			long id) {
		Intent mIntent = new Intent(adapter.context,
				AlbumImagePagerActivity.class);
		Bundle mBundle = new Bundle();
		GrowthAlbum galbum = (GrowthAlbum) adapter.albums.get(pos);
		mBundle.putSerializable("imageList", (Serializable) galbum.getPics());
		mBundle.putSerializable("growthList", (Serializable) adapter.growths);
		mIntent.putExtras(mBundle);
		// The grid position becomes the start index; for example, tapping the third picture passes
		// 2.
		mIntent.putExtra("image_index", position);
		mIntent.putExtra("cid", adapter.growthId);
		adapter.context.startActivity(mIntent);
	}
}
