/*
 * Supplies the image pager with one PhotoFragment per url, created by position when the pager
 * asks. Each fragment gets the activity's defaultIndex and overlay listener, so taps on any page
 * reach the activity.
 */
package com.valritia.showBigPic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One PhotoFragment per image url; the fragments report taps to the activity's overlay listener.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

	private final ImagePagerActivity activity;
	private final List urls;

	public ImagePagerAdapter(ImagePagerActivity activity, FragmentManager fm, List urls) {
		super(fm);
		this.activity = activity;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		// A null url list yields zero pages instead of failing.
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Fragment getItem(int position) {
		PhotoFragment fragment = PhotoFragment.newInstance((String) urls.get(position), activity.defaultIndex);
		fragment.setTapListener(activity.getOverlayListener());
		return fragment;
	}
}
