// Stand-in for the Baidu Push SDK receiver base class com.baidu.android.pushservice.PushMessageReceiver
// (not served by any registry). The app's receiver (util.MyPushMessageReceiver) extends it and is declared in
// the manifest with an intent filter for ACTION_MESSAGE, ACTION_RECEIVE and ACTION_NOTIFICATION_CLICK;
// PushManager sends those intents to the app's own package and onReceive dispatches them to the callbacks.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	/** A pushed message: extras EXTRA_MESSAGE, EXTRA_CUSTOM_CONTENT. */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	/** The answer to a PushManager request: extra EXTRA_METHOD names it. */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	/** A notification was tapped: EXTRA_TITLE, EXTRA_DESCRIPTION, EXTRA_CUSTOM_CONTENT. */
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_ERROR_CODE = "error_msg";
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_REQUEST_ID = "request_id";
	public static final String EXTRA_MESSAGE = "message_string";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_TITLE = "notification_title";
	public static final String EXTRA_DESCRIPTION = "notification_content";

	public static final String METHOD_BIND = "method_bind";
	public static final String METHOD_UNBIND = "method_unbind";

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_DESCRIPTION), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_RECEIVE.equals(action)) {
			String method = intent.getStringExtra(EXTRA_METHOD);
			int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
			String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
			if (METHOD_BIND.equals(method)) {
				onBind(context, errorCode, intent.getStringExtra(EXTRA_APP_ID), intent.getStringExtra(EXTRA_USER_ID),
						intent.getStringExtra(EXTRA_CHANNEL_ID), requestId);
			} else if (METHOD_UNBIND.equals(method)) {
				onUnbind(context, errorCode, requestId);
			}
		}
	}
}
