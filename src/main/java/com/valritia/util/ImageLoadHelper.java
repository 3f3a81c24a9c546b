/*
 * Loads a URL into an ImageView through the shared Universal Image Loader singleton. One resource
 * serves as the placeholder while loading, for an empty URI and on failure. Every overload caches
 * in memory and on disk and decodes as RGB_565; they differ only in an optional listener or exact
 * stretching.
 */
package com.valritia.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageLoadHelper {
	/**
	 * Fetched at class load; the loader must be initialised with a configuration before the first
	 * displayImage call, or the library throws.
	 */
	private static ImageLoader imageLoader = ImageLoader.getInstance();

	public static void displayImage(String url, ImageView imageView,
                                    int defaultRes) {

		// RGB_565 uses two bytes per pixel instead of four, halving bitmap memory but dropping
		// alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
		imageLoader.displayImage(url, imageView, options);
	}

	public static void displayImage(String url, ImageView imageView,
			int defaultRes, ImageLoadingListener listener) {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
		imageLoader.displayImage(url, imageView, options, listener);
	}

	public static void displayImage(String url, ImageView imageView,
			int defaultRes, boolean exactlyStretched) {
		// Without stretching, this falls back to the plain overload, so both paths keep the same
		// cache settings.
		if (!exactlyStretched)
			displayImage(url, imageView, defaultRes);
		else {

			// EXACTLY_STRETCHED scales the bitmap to the view's exact target size, enlarging small
			// images too.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
					.showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
			imageLoader.displayImage(url, imageView, options);
		}
	}
}
