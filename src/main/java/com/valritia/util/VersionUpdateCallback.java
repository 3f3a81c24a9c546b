/*
 * Callback for the update dialog: confirming starts this app's version service with the download
 * url as the "url" extra; cancelling does nothing.
 */
package com.valritia.util;

import android.content.Context;
import android.content.Intent;

import com.valritia.listener.ActionCallback;

class VersionUpdateCallback implements ActionCallback {
    private final String url;
    private final Context context;

    VersionUpdateCallback(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent();
        intent.setAction("com.valritia.service.versionservice");
        // Limits the action-based intent to this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("url", url);
        context.startService(intent);
    }

    @Override
    public void onCancel() {
    }
}
