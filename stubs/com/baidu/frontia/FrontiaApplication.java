// Stand-in for the Baidu Frontia SDK class com.baidu.frontia.FrontiaApplication (not served by any registry).
// Only initFrontiaApplication(Context) is called (CLXApplication.onCreate); it records that the SDK was initialised.
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {

	private static Context context;

	public static void initFrontiaApplication(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	/** True once initFrontiaApplication has run. */
	public static boolean isInitialized() {
		return context != null;
	}
}
