/*
 * Routes a tap on the photo: if the fragment has an OverlayListener, the viewer's bars are
 * toggled; otherwise the hosting activity is finished, so viewers without an overlay close on tap.
 */
package com.valritia.showBigPic;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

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
            fragment.getActivity().finish();
        }
    }
}
