/*
 * Supplies the share grid with one cell per share target, pairing each icon in iconIds with the
 * label at the same index.
 */
package com.valritia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class GrowthShareAdapter extends BaseAdapter {
	/**
	 * iconIds and labels are parallel arrays. They must keep the same length and order, because
	 * getCount uses only iconIds while getView indexes labels by the same position.
	 */
	private int[] iconIds = { R.drawable.wx, R.drawable.wxfri,
			R.drawable.qq, R.drawable.qzone, R.drawable.xlwb };
	private String[] labels = { "微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博" };
	final GrowthShareActivity activity;

	GrowthShareAdapter(GrowthShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return iconIds.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GrowthShareViewHolder holder = null;
		// New rows are inflated once and their views are cached in a holder tag; recycled rows
		// reuse that holder.
		if (convertView == null) {
			holder = new GrowthShareViewHolder(activity);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.growth_share_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.image_imagev);
			holder.label = (TextView) convertView
					.findViewById(R.id.text_textv);
			convertView.setTag(holder);
		} else {
			holder = (GrowthShareViewHolder) convertView.getTag();
		}
		holder.icon.setImageResource(iconIds[position]);
		holder.label.setText(labels[position]);

		return convertView;
	}
}
