/*
 * Feeds a list of AlbumInfo entries to a list view, one row per album showing a cover image, the
 * album name and its photo count. Rows are recycled through a view holder kept in each row's tag,
 * and cover images load asynchronously through ImageLoaderUtil.
 */
package com.valritia.chooseImage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.R;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {

	/**
	 * Raw list whose elements are cast to AlbumInfo in getView; the adapter reads it live, so
	 * entries added later show once notifyDataSetChanged is called.
	 */
	private List albums;
	private LayoutInflater inflater;
	private AlbumViewHolder holder;

	public AlbumAdapter(Context ctx, List albums) {
		inflater = LayoutInflater.from(ctx);
		this.albums = albums;
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new AlbumViewHolder(this);
			convertView = inflater.inflate(R.layout.album_item, null);
			holder.cover = (ImageView) convertView
					.findViewById(R.id.img_qricon);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.countView = (TextView) convertView
					.findViewById(R.id.txt_count);
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}
		AlbumInfo info = (AlbumInfo) albums.get(position);
		// The source is the thumbnail stored in ThumbnailCache for this album id, or else the
		// album's own thumbnail path; the cover path goes to ImageViewAware, which passes it to
		// ImageUtil.rotateBitmap, and img_icon shows while loading or on failure.
		ImageLoaderUtil.displayImage(ThumbnailCache.getThumbnailPath(
				info.getId(), info.getThumbnailPath()), new ImageViewAware(
				holder.cover, info.getCoverPath()), R.drawable.img_icon);
		holder.nameView.setText(info.getName());
		holder.countView.setText("("
				+ ((AlbumInfo) albums.get(position)).getPhotos().size() + "张)");
		return convertView;
	}

}
