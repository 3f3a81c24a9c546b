// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.MKAddrInfo (not served by any registry):
// a reverse-geocoding answer; MapAddressListener reads strAddr.
package com.baidu.mapapi;

public class MKAddrInfo {

	public GeoPoint geoPt;
	public String strAddr;
}
