/*
 * Runs on a background thread to build one album per picture folder for the fragment, then hands
 * the albums back on the UI thread. doInBackground first fills ThumbnailCache with the thumbnail
 * path of each image id, then walks the images and groups them by bucket. onPostExecute appends
 * the albums to the fragment's albums list and installs a new AlbumAdapter on its list view.
 */
package com.valritia.chooseImage;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media provider and groups them into one AlbumInfo per
 * folder (bucket), newest first; the first picture of a folder is its cover.
 */
class AlbumLoadTask extends AsyncTask<Void, Void, List> {

	private final AlbumListFragment fragment;

	AlbumLoadTask(AlbumListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected List doInBackground(Void... params) {
		Cursor thumbs = fragment.contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
				null, null, null);
		// A null cursor skips thumbnail caching; album loading still goes on.
		if (thumbs != null) {
			while (thumbs.moveToNext()) {
				ThumbnailCache.putThumbnail(thumbs.getInt(0), "file://" + thumbs.getString(1));
			}
			thumbs.close();
		}
		// Insertion order is kept, so with the DATE_TAKEN DESC sort, albums are ordered by their
		// newest picture.
		Map<String, AlbumInfo> buckets = new LinkedHashMap<String, AlbumInfo>();
		Cursor c = fragment.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.LATITUDE,
						MediaStore.Images.Media.LONGITUDE},
				null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
		// Without a cursor the result is empty, so onPostExecute adds no albums.
		if (c == null) {
			return new ArrayList();
		}
		while (c.moveToNext()) {
			PhotoInfo photo = new PhotoInfo();
			photo.setImageId(c.getInt(0));
			photo.setPathAbsolute(c.getString(3));
			photo.setPathFile("file://" + c.getString(3));
			photo.setDate(String.valueOf(c.getLong(4)));
			photo.setLatitude(c.getDouble(5));
			photo.setLongitude(c.getDouble(6));
			AlbumInfo album = buckets.get(c.getString(1));
			if (album == null) {
				album = new AlbumInfo();
				// The album id is the image id of its newest picture, not the bucket id.
				album.setId(photo.getImageId());
				album.setName(c.getString(2));
				album.setCoverPath(photo.getPathAbsolute());
				album.setThumbnailPath(photo.getPathFile());
				album.setPhotos(new ArrayList());
				buckets.put(c.getString(1), album);
			}
			album.getPhotos().add(photo);
		}
		c.close();
		return new ArrayList(buckets.values());
	}

	@Override
	protected void onPostExecute(List result) {
		// This runs on the UI thread, so it may touch the list view.
		fragment.albums.addAll(result);
		fragment.adapter = new AlbumAdapter(fragment.getActivity(), fragment.albums);
		fragment.listView.setAdapter(fragment.adapter);
	}
}
