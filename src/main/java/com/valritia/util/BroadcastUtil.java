package com.valritia.util;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the app's broadcasts to receivers registered with Context.registerReceiver, limited to
 * this package.
 */
public class BroadcastUtil {

    public static void sendBroadcast(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendBroadcastAction(Context context, String action) {
        sendBroadcast(context, new Intent(action));
    }
}
