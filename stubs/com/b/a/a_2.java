// Stand-in for the shrunk analytics SDK class com.b.a.a_2 (page/session hooks in the shape of an
// Umeng MobclickAgent): a(String) = page start, b(String) = page end, a(Context) = session pause,
// b(Context) = session resume. Called from BaseActivity.onPause/onResume. Counts are kept in memory.
package com.b.a;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class a_2 {

	private static final Map<String, Integer> pageStarts = new HashMap<String, Integer>();
	private static final Map<String, Integer> pageEnds = new HashMap<String, Integer>();
	private static int resumes;
	private static int pauses;

	/** Page start. */
	public static synchronized void a(String page) {
		pageStarts.put(page, count(pageStarts, page) + 1);
	}

	/** Page end. */
	public static synchronized void b(String page) {
		pageEnds.put(page, count(pageEnds, page) + 1);
	}

	/** Session pause. */
	public static synchronized void a(Context context) {
		pauses++;
	}

	/** Session resume. */
	public static synchronized void b(Context context) {
		resumes++;
	}

	private static int count(Map<String, Integer> counts, String page) {
		Integer n = counts.get(page);
		return n == null ? 0 : n;
	}
}
