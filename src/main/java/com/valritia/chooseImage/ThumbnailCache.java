/*
 * Process-wide map from image id to thumbnail path; getThumbnailPath returns the stored path for
 * an id, or the given fallback when none is stored. The map is static, so entries persist until
 * clearThumbnails.
 */
package com.valritia.chooseImage;

import android.annotation.SuppressLint;

import java.util.HashMap;

public class ThumbnailCache {
	@SuppressLint("UseSparseArrays")
	private static HashMap thumbnails = new HashMap();

	public static String getThumbnailPath(int imageId, String origin) {
		if (thumbnails != null && thumbnails.containsKey(imageId)) {
			return (String) thumbnails.get(imageId);
		} else {
			return origin;
		}

	}

	public static void clearThumbnails() {
		thumbnails.clear();
	}

	public static void putThumbnail(Integer image_id, String thumb) {
		thumbnails.put(image_id, thumb);
	}
}
