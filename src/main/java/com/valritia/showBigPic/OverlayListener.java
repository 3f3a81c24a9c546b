/*
 * Callback a photo tap uses to show or hide the viewer's overlay bars; GrowthImagePagerActivity
 * implements it.
 */
package com.valritia.showBigPic;

public interface OverlayListener {
    void toggleOverlay();
}
