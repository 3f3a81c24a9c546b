/*
 * Opens the detail of the growth at the bound position when the image grid reports a touch with a
 * negative direction; zero and positive directions are ignored.
 */
package com.valritia.adapter;

import com.valritia.view.ExpandListener;

class GrowthExpandListener implements ExpandListener {
	final GrowthAdapter adapter;
	private int pos;

	public GrowthExpandListener(GrowthAdapter adapter, int pos) {
		this.adapter = adapter;
		this.pos = pos;
	}

	@Override
	public void onPositionTouched(int dir) {
		if (dir < 0) {
			adapter.openDetail(pos);
		}
	}

}
