// Stand-in for the shrunk analytics SDK class com.b.a.a_2 (page/session hooks in the shape of an
// Umeng MobclickAgent): a(String) = page start, b(String) = page end, a(Context) = session pause,
// b(Context) = session resume. Called from BaseActivity.onPause/onResume. An analytics service is
// not rebuilt here: the calls are accepted and nothing is recorded.
package com.b.a;

import android.content.Context;

public class a_2 {

	/** Page start. */
	public static void a(String page) {
	}

	/** Page end. */
	public static void b(String page) {
	}

	/** Session pause. */
	public static void a(Context context) {
	}

	/** Session resume. */
	public static void b(Context context) {
	}
}
