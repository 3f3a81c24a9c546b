// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.BMapManager (not served by any registry): the map
// engine that GrowthReleaseActivity holds as mapManager, hands to MKSearch.init and asks for its MKLocationManager.
// The position it reports comes from a setting; see MKLocationManager.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	final Context context;
	private final MKLocationManager locationManager = new MKLocationManager();

	public BMapManager(Context context) {
		this.context = context;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}

	public boolean stop() {
		locationManager.removeAll();
		return true;
	}
}
