/*
 * Looks up one string in the manifest's application meta-data through the package manager; a
 * missing meta-data bundle, a missing key or an unknown package each give null.
 */
package com.valritia.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the application's manifest meta-data (e.g. "api_key").
 */
public class MetaDataUtil {

    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString also gives null when the key holds a value that is not a string.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
