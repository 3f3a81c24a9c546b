package com.valritia.showBigPic;

import android.support.v4.view.bn;

class PageChangeListener implements bn {
    final ImagePagerActivity activity;

    PageChangeListener(ImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position) {
        activity.currentIndex = position;
        activity.refreshUi();
    }

    @Override
    public void a(int arg0, float arg1, int arg2) {
    }

    @Override
    public void b(int arg0) {
    }
}
