/*
 * Opens the album image pager for the album whose position is stored in the clicked view's tag,
 * starting at its first picture, and passes the album's pictures, the adapter's growths and the
 * growth id.
 */
package com.valritia.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valritia.model.GrowthAlbum;
import com.valritia.showBigPic.AlbumImagePagerActivity;

import java.io.Serializable;

class AlbumHeaderClickListener implements View.OnClickListener {
	final AlbumAdapter adapter;
	AlbumHeaderClickListener(AlbumAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		// The tag must be the Integer set by AlbumAdapter.getView; any other tag makes this
		// unboxing cast throw.
		int pos = (Integer) v.getTag();
		Intent mIntent = new Intent(adapter.context, AlbumImagePagerActivity.class);
		Bundle mBundle = new Bundle();
		GrowthAlbum gAlbum = (GrowthAlbum) adapter.albums.get(pos);
		mBundle.putSerializable("imageList", (Serializable) gAlbum.getPics());
		mBundle.putSerializable("growthList", (Serializable) adapter.growths);
		mIntent.putExtras(mBundle);
		// A header click always starts at the first picture.
		mIntent.putExtra("image_index", 0);
		mIntent.putExtra("cid", adapter.growthId);
		adapter.context.startActivity(mIntent);
	}
}
