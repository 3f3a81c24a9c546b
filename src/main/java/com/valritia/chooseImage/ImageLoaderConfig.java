/*
 * Sets up the shared Universal Image Loader singleton once, guarded by
 * ImageLoaderUtil.isInitialized so repeated calls do nothing.
 */
package com.valritia.chooseImage;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderConfig {

	public static void initImageLoader(Context ctx) {
		if (!ImageLoaderUtil.isInitialized()) {
			// Five loader threads; LIFO order serves the newest requests, such as cells just
			// scrolled into view, first; only one decoded size per image is kept in memory; disk
			// files are named by MD5 hash and expire after the given age.
			final com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(ctx)
					.threadPoolSize(5)
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
					.diskCache(new com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache(com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(ctx), null, new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator(), 1296000L))
					.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO)
					.build();
			// Initialize ImageLoader with created configuration. Do it once.
			ImageLoader.getInstance().init(config);
		}
	}

}
