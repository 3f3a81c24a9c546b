/*
 * Receives reverse geocoding results from the Baidu map search and writes the resolved address
 * into the release activity. Every other search callback is left empty.
 */
package com.valritia;

import android.widget.Toast;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.valritia.util.ActivityUtil;

class MapAddressListener implements MKSearchListener {

	final GrowthReleaseActivity activity;

	MapAddressListener(GrowthReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetAddrResult(MKAddrInfo result, int error) {
		// A null result shows a failure toast and sets the address to an empty string, so the
		// earlier address does not stay on screen.
		if (result == null) {
			ActivityUtil.showToast("获取地址失败", Toast.LENGTH_SHORT);
			activity.setAddress("");
			return;
		}
		String address = result.strAddr;
		// Every x026 substring is removed from the address before it is shown; the error code
		// argument is not checked.
		address = address.replace("x026", "");
		activity.setAddress(address);
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
	}

	@Override
	public void onGetPoiDetailSearchResult(int arg0, int arg1) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
	}

	@Override
	public void onGetRGCShareUrlResult(String arg0, int arg1) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
	}
}
