/*
 * Confirmation callback for the delete dialog of GrowthReleaseImagePagerActivity: confirming
 * removes the current image, and cancelling does nothing.
 */
package com.valritia.showBigPic;

import com.valritia.listener.ActionCallback;

class DeleteConfirmListener implements ActionCallback {
    final GrowthReleaseImagePagerActivity activity;

    DeleteConfirmListener(GrowthReleaseImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.removeCurrentImage();
    }

    @Override
    public void onCancel() {
    }
}
