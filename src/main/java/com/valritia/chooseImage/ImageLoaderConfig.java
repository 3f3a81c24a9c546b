package com.valritia.chooseImage;

import android.content.Context;

import com.a.a.b.f_2;

public class ImageLoaderConfig {

	public static void initImageLoader(Context ctx) {
		// If the loader already reports itself initialized, setup is skipped and the existing
		// configuration stays in place.
		if (!ImageLoaderUtil.isInitialized()) {
			final com.a.a.b.g config = new com.a.a.b.h(ctx)
					.a(5)
					.a()
					.a(new com.a.a.a.a.b.c())
					.a(new com.a.a.a.a.a.b(com.a.a.c.e.a(ctx), new com.a.a.a.a.b.c(), 1296000L))
					.a(com.a.a.b.a.l.LIFO)
					.b();
			// Initialize ImageLoader with created configuration. Do it once.
			f_2.a().a(config);
		}
	}

}
