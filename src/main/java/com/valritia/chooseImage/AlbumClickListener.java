/*
 * Turns a tap on an album row into a call to the fragment's OnAlbumSelectedListener with that
 * album's photo list and name; position indexes the fragment's albums list directly.
 */
package com.valritia.chooseImage;

import android.view.View;
import android.widget.AdapterView;

class AlbumClickListener implements AdapterView.OnItemClickListener {

	final AlbumListFragment fragment;

	AlbumClickListener(AlbumListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		fragment.listener.onAlbumSelected(
				((AlbumInfo) fragment.albums.get(position)).getPhotos(),
				((AlbumInfo) fragment.albums.get(position)).getName());
	}

}
