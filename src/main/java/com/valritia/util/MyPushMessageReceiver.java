/*
 * Receives Baidu push callbacks and turns them into app events. A successful bind hands the
 * channel id and user id to the static listener, which must be set through setBindListener before
 * the bind result arrives or the ids are dropped. Each pass-through JSON message is mapped by its
 * type to a broadcast limited to this package, then, when it has a description, to a status bar
 * notification that opens the home screen. Messages that are not JSON, and types outside the
 * switch, produce neither.
 */
package com.valritia.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.valritia.HomeActivity;
import com.valritia.R;
import com.valritia.applation.CLXApplication;
import com.valritia.listener.InputCallback;
import com.valritia.model.enums.NotificationType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 百度push消息接收：绑定成功后把channelId和userId交给主界面注册到服务器；
 * 透传消息（JSON：type、cid、title、description）转成应用内广播和通知栏提醒。
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	/**
	 * Static, so it outlives any one receiver instance; null means bind results are ignored.
	 */
	private static InputCallback bindListener;

	private static int notificationId = 0;

	public static void setBindListener(InputCallback listener) {
		bindListener = listener;
	}

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId) {
		// Error code 0 is success; the listener receives channelId first, then userId.
		if (errorCode == 0 && bindListener != null) {
			bindListener.onInput(channelId, userId);
		}
	}

	/**
	 * Unbind and tag results are not acted on.
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		JSONObject json;
		try {
			json = new JSONObject(message);
		} catch (JSONException e) {
			// A malformed message is dropped with no broadcast and no notification.
			return;
		}
		NotificationType type = NotificationType.fromString(json.optString("type"));
		// optInt gives 0 when "cid" is absent or not a number, so receivers then see cid 0.
		int cid = json.optInt("cid");
		// Only the listed types go on to the notification step; the default branch returns first.
		// ALERT sends no broadcast and exists only to allow the notification.
		switch (type) {
		case FORCE_QUIT:
			// 主界面onResume时检查并提示重新登录
			PrefsHelper.putInt("Force_Quit", 1);
			BroadcastUtil.sendBroadcastAction(context, "com.valritia.forceQuit");
			break;
		case KICKOUT_NOTICE:
			// Carries cid so receivers can tell which circle the user was removed from.
			sendCircleBroadcast(context, "com.valritia.kickoutCircle", cid);
			break;
		case NEW_CIRCLE:
		case VERIFIED_NOTICE:
			BroadcastUtil.sendBroadcastAction(context, "com.valritia.refreshCircleList");
			break;
		case MEMBER_UPDATE:
		case GROWTH_COMMENT:
		case NEW_GROWTH:
			sendCircleBroadcast(context, "com.valritia.updateCirclePromptAtHome", cid);
			break;
		case NEW_NEWS:
			BroadcastUtil.sendBroadcastAction(context, "com.valritia.updateSystemMessageAtHome");
			break;
		case MY_EDIT:
			BroadcastUtil.sendBroadcastAction(context, "com.valritia.refreshMycardAtHome");
			break;
		case ALERT:
			break;
		default:
			return;
		}
		String description = json.optString("description");
		// An empty or missing description still sends the broadcast above but posts no
		// notification; the title falls back to the app name only when the "title" key is absent.
		if (!TextUtils.isEmpty(description)) {
			notify(context, json.optString("title", context.getString(R.string.app_name)), description);
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description,
			String customContentString) {
		Intent intent = new Intent(context, HomeActivity.class);
		// Needed because the context here belongs to a receiver, not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static void sendCircleBroadcast(Context context, String action, int cid) {
		Intent intent = new Intent(action);
		intent.putExtra("cid", cid);
		BroadcastUtil.sendBroadcast(context, intent);
	}

	/**
	 * 通知栏提醒，点击打开主界面
	 */
	private static void notify(Context context, String title, String description) {
		Intent intent = new Intent(context, HomeActivity.class);
		// Intent and request code are the same every time, so all notifications share one pending
		// intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(description)
				.setTicker(description)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent).build();
		// Pre-increment makes the first id 1; a new id for each message keeps earlier
		// notifications instead of replacing them. The counter restarts with the process.
		CLXApplication.getInstance().getNotificationManager().notify(++notificationId, notification);
	}
}
