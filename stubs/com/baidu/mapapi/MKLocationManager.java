// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.MKLocationManager (not served by any registry).
// There is no positioning here: the position comes from the system property "baidu.location", written as
// "latitude,longitude" in degrees (e.g. -Dbaidu.location=31.2304,121.4737); when it is unset, DEFAULT_LOCATION.
// requestLocationUpdates posts one fix with that position to the listener on the main thread.
package com.baidu.mapapi;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {

	public static final String LOCATION_PROPERTY = "baidu.location";
	public static final String DEFAULT_LOCATION = "39.915,116.404";

	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void requestLocationUpdates(final LocationListener listener) {
		listeners.add(listener);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listeners.contains(listener)) {
					listener.onLocationChanged(getLocationInfo());
				}
			}
		});
	}

	void removeAll() {
		listeners.clear();
	}

	/** The current position, read from the setting. */
	public Location getLocationInfo() {
		String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
		Location location = new Location("baidu");
		location.setLatitude(Double.parseDouble(parts[0].trim()));
		location.setLongitude(Double.parseDouble(parts[1].trim()));
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
