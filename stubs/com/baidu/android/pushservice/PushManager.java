// Stand-in for the Baidu Push SDK class com.baidu.android.pushservice.PushManager (not served by any registry).
// startWork(Context, int loginType, String apiKey) binds this device: it hands the app a channel id (and user id)
// by broadcasting ACTION_RECEIVE/METHOD_BIND to the app's own package, which reaches the app's PushMessageReceiver
// subclass (declared in the manifest for PushMessageReceiver.ACTION_* ) and lands in its onBind. The ids are made
// once per install and kept in the SharedPreferences file PREFS. deliverMessage(...) plays the part of the push
// server: it broadcasts ACTION_MESSAGE so that the receiver's onMessage gets the message and its custom content.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;
import java.util.UUID;

public class PushManager {

	/** SharedPreferences file that keeps the ids this stand-in handed out. */
	public static final String PREFS = "com.baidu.android.pushservice";

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String channelId = prefs.getString("channel_id", null);
		String userId = prefs.getString("user_id", null);
		if (channelId == null) {
			Random random = new Random();
			channelId = String.valueOf(1000000000000000000L + (random.nextLong() & Long.MAX_VALUE) % 8000000000000000000L);
			userId = String.valueOf(100000000000000000L + (random.nextLong() & Long.MAX_VALUE) % 900000000000000000L);
			prefs.edit().putString("channel_id", channelId).putString("user_id", userId).commit();
		}
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		intent.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
		intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey);
		intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, userId);
		intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
		intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
		send(context, intent);
	}

	/** Delivers a pushed message to the app's receiver (onMessage). */
	public static void deliverMessage(Context context, String message, String customContent) {
		Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE);
		intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
		intent.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, customContent);
		send(context, intent);
	}

	private static void send(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
