/*
 * Turns the first location fix on the release screen into an address lookup and a stored position.
 * Coordinates are scaled to integer microdegrees for GeoPoint, so a latitude of 31.2304 becomes
 * 31230400, truncated by intValue. The MKSearch created on that first fix stays on the activity,
 * and its presence is what keeps later fixes from searching again; its results go to
 * MapAddressListener.
 */
package com.valritia;

import android.location.Location;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKSearch;

class GrowthLocationListener implements LocationListener {
    final GrowthReleaseActivity activity;

    GrowthLocationListener(GrowthReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            Double mLat = location.getLatitude() * 1E6;
            Double mLng = location.getLongitude() * 1E6;
            int mLatitude = mLat.intValue();
            int mLongitude = mLng.intValue();
            // Only the first fix is reverse-geocoded.
            if (activity.mkSearch == null) {
                activity.mkSearch = new MKSearch();
                activity.mkSearch.init(activity.mapManager, new MapAddressListener(
                        activity));
                activity.mkSearch.reverseGeocode(new GeoPoint(mLatitude, mLongitude));
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // The unscaled degrees are saved, not the integer microdegrees.
                activity.saveLocation(latitude, longitude);
            }
        }
    }
}
