/*
 * Forwards a tap on a row's like block to GrowthAdapter.toggleLike, with the growth and the count
 * and icon views captured when the row was bound; bindActions creates a new one on each bind.
 */
package com.valritia.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.model.Growth;

class LikeClickListener implements View.OnClickListener {
	Growth growth;
	TextView countView;
	ImageView iconView;
	final GrowthAdapter adapter;

	public LikeClickListener(GrowthAdapter adapter, Growth growth,
			TextView countView, ImageView iconView) {
		this.adapter = adapter;
		this.growth = growth;
		this.countView = countView;
		this.iconView = iconView;
	}

	@Override
	public void onClick(View arg0) {
		adapter.toggleLike(growth, countView, iconView);
	}

}
