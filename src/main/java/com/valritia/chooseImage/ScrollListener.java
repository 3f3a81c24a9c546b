/*
 * Pauses image loading while the grid scrolls and resumes it once scrolling stops, so decoding
 * does not compete with the scroll.
 */
package com.valritia.chooseImage;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {

	private final ImageGridFragment fragment;

	ScrollListener(ImageGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			ImageLoaderUtil.resumeLoading();
		} else {
			ImageLoaderUtil.pauseLoading();
		}
	}

}
