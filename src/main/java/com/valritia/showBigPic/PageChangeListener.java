/*
 * Keeps ImagePagerActivity.currentIndex in step with the pager's selected page and calls refreshUi
 * so the indicator, and in subclasses the growth bars, follow the page; scroll callbacks are
 * ignored.
 */
package com.valritia.showBigPic;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ImagePagerActivity activity;

    PageChangeListener(ImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentIndex = position;
        activity.refreshUi();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
