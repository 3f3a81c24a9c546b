// Stand-in for the Baidu Map SDK 2.x interface com.baidu.mapapi.MKGeneralListener (not served by any registry):
// the listener BMapManager.init(key, listener) takes. This stand-in needs no network or key check, so it never calls it.
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
