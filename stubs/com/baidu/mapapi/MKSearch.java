// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.MKSearch (not served by any registry).
// Only reverse geocoding is used (GrowthLocationListener). With no address service here, the answer is a plain
// address string built from the point's coordinates, e.g. "39.915000°N, 116.404000°E"; it is posted to the
// listener's onGetAddrResult on the main thread, as the SDK answers asynchronously.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class MKSearch {

	private MKSearchListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int reverseGeocode(GeoPoint point) {
		final MKAddrInfo info = new MKAddrInfo();
		info.geoPt = point;
		double lat = point.getLatitudeE6() / 1E6;
		double lng = point.getLongitudeE6() / 1E6;
		info.strAddr = String.format(Locale.US, "%.6f°%s, %.6f°%s", Math.abs(lat), lat < 0 ? "S" : "N",
				Math.abs(lng), lng < 0 ? "W" : "E");
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}
}
