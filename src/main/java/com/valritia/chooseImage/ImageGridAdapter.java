/*
 * Backs the photo grid with a list of PhotoInfo entries, sizing each cell to a third of the screen
 * width and loading thumbnails through ImageLoaderUtil. getView draws a cell fully, check mark
 * included, while updateCheckMark redraws only the check mark of an already visible cell after a
 * tap changes its selected flag.
 */
package com.valritia.chooseImage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.valritia.R;
import com.valritia.util.ActivityUtil;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

	private List photos;
	private LayoutInflater inflater;
	private int thumbSize;
	private GridViewHolder holder;
	private GridView gridView;

	public ImageGridAdapter(Context ctx, List photos, GridView gridView) {
		this.inflater = LayoutInflater.from(ctx);
		this.photos = photos;
		this.gridView = gridView;
		// A third of the screen width, so three square cells fill a row; on a 1080-pixel-wide
		// screen each cell is 360 by 360.
		this.thumbSize = ActivityUtil.getScreenWidth(ctx) / 3;
	}

	public void updateCheckMark(int position) {
		// Grid children exist only for visible cells and are indexed from the first visible one,
		// so position 14 with first visible position 9 maps to child 5.
		int first = gridView.getFirstVisiblePosition();
		View view = gridView.getChildAt(position - first);
		GridViewHolder holder = (GridViewHolder) view
				.getTag();
		if (((PhotoInfo) photos.get(position)).isSelected()) {
			holder.checkMark.setImageResource(R.drawable.checkbox_selected);
		} else {
			holder.checkMark.setImageResource(R.drawable.checkbox);
		}

	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new GridViewHolder(this);
			convertView = inflater.inflate(R.layout.gridview_item, null);
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.img_qricon);
			holder.checkMark = (ImageView) convertView
					.findViewById(R.id.img_chk);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		if (((PhotoInfo) photos.get(position)).isSelected()) {
			holder.checkMark.setImageResource(R.drawable.checkbox_selected);
		} else {
			holder.checkMark.setImageResource(R.drawable.checkbox);
		}
		// Forces the thumbnail into a thumbSize square whatever size the layout declares.
		ViewGroup.LayoutParams lp = holder.thumbnail.getLayoutParams();
		lp.width = thumbSize;
		lp.height = thumbSize;
		holder.thumbnail.setLayoutParams(lp);
		PhotoInfo photoInfo = (PhotoInfo) photos.get(position);
		// The image loads from the file path, while the absolute path goes to ImageViewAware for
		// the rotation step applied before display.
		if (photoInfo != null)
			ImageLoaderUtil.displayImage(photoInfo.getPathFile(),
					new ImageViewAware(holder.thumbnail, photoInfo
							.getPathAbsolute()), R.drawable.img_icon);

		return convertView;
	}

}
