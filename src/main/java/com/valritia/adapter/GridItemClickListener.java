/*
 * When a picture in a growth's image grid is tapped, opens the image viewer through
 * ActivityUtil.showImages. It passes the tapped index, the growth's images and the growth itself,
 * which is found at the position captured when the row was bound.
 */
package com.valritia.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.valritia.model.Growth;
import com.valritia.util.ActivityUtil;

class GridItemClickListener implements AdapterView.OnItemClickListener {
	int pos;
	final GrowthAdapter adapter;

	public GridItemClickListener(GrowthAdapter adapter, int pos) {
		this.adapter = adapter;
		this.pos = pos;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position,
			long id) {
		Growth growth = (Growth) adapter.items.get(pos);
		ActivityUtil.showImages(adapter.context, position,
				growth.getImages(), growth);
	}
}
