/*
 * Wraps the image loader singleton: one display call with fixed options, plus pause and resume
 * hooks used while the grid scrolls.
 */
package com.valritia.chooseImage;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderUtil {

	/**
	 * Fetched at class load; getInstance returns the same singleton ImageLoaderConfig initializes,
	 * so holding it early is harmless.
	 */
	private static ImageLoader imageLoader = ImageLoader.getInstance();

	public static void displayImage(String Url, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware,
			int defaultPicResID) {
		// The same placeholder shows while loading, for an empty URI and on failure; RGB_565
		// stores two bytes per pixel instead of four.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultPicResID)
				.showImageForEmptyUri(defaultPicResID)
				.showImageOnFail(defaultPicResID).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
				.build();
		imageLoader.displayImage(Url, imageAware, options);
	}

	public static boolean isInitialized() {
		return imageLoader.isInited();
	}

	public static void resumeLoading() {
		imageLoader.resume();
	}

	public static void pauseLoading() {
		imageLoader.pause();
	}

}
