// Stand-in for the Baidu Map SDK 2.x interface com.baidu.mapapi.LocationListener (not served by any registry);
// implemented by GrowthLocationListener, fed by MKLocationManager.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {

	void onLocationChanged(Location location);
}
