/*
 * Callback the album list uses to hand its host a chosen album's photos and title.
 */
package com.valritia.chooseImage;

import java.util.List;

// ============== InterFace ===============

//必须重写，用于Fragment和外部的通信
public interface OnAlbumSelectedListener {
	void onAlbumSelected(List photos, String title);
}
