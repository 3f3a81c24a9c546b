package com.valritia.showBigPic;

import android.view.View;

import com.valritia.view.photoview.OnPhotoTapListener;

class PhotoTapHandler implements OnPhotoTapListener {
    final PhotoFragment fragment;

    PhotoTapHandler(PhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        if (fragment.tapListener != null) {
            fragment.tapListener.toggleOverlay();
        } else {
            fragment.c().finish();
        }
    }
}
