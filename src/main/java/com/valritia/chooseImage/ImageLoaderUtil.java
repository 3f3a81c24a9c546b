package com.valritia.chooseImage;

import android.graphics.Bitmap;

import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.b.f_2;

public class ImageLoaderUtil {

	/**
	 * A single shared loader instance, fetched when the class loads.
	 */
	private static f_2 imageLoader = f_2.a();

	public static void displayImage(String Url, com.a.a.b.e.a_2 imageAware,
			int defaultPicResID) {
		// The same placeholder resource id goes to three option setters. The options are rebuilt
		// on every call.
		d_2 options = new e_2().a(defaultPicResID)
				.b(defaultPicResID)
				.c(defaultPicResID).a(true).b(true)
				.a(Bitmap.Config.RGB_565)
				.a(new com.a.a.b.c.b())
				.a();
		imageLoader.a(Url, imageAware, options);
	}

	public static boolean isInitialized() {
		return imageLoader.b();
	}

	public static void resumeLoading() {
		imageLoader.d();
	}

	public static void pauseLoading() {
		imageLoader.c();
	}

}
