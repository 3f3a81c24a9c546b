/*
 * Android service that downloads an update package and hands it to the package installer. Each
 * start builds a custom progress notification, creates an UpdateHandler on the current looper,
 * posts an initial 0% progress message and starts a DownloadThread for the "url" extra. The
 * package-private fields are the state shared with DownloadThread, which writes progress and
 * downloadFile and reads canceled, and with UpdateHandler, which redraws the notification,
 * installs and stops the service.
 */
package com.valritia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.valritia.R;

import java.io.File;

/**
 * 程序升级下载服务
 * 
 */
public class UpdateService extends Service {

	RemoteViews remoteViews;
	// 下载完成的文件
	File downloadFile = null;
	Notification notification;
	// 取消下载
	boolean canceled = false;
	NotificationManager notificationManager;
	int progress = 0;
	/**
	 * Fixed id, so every notify and cancel call in this flow targets the same notification.
	 */
	int notificationId = 1234;
	UpdateHandler handler;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 通知栏自定义视图
		remoteViews = new RemoteViews(getPackageName(),
				R.layout.download_progress_bar);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(), 0);
		notification = new Notification.Builder(this)
				// 设置下载过程中，状态栏的通知图片
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setTicker(this.getString(R.string.app_name) + "下载")
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_LIGHTS)
				.setContent(remoteViews)
				.setContentTitle("").setContentText("")
				.setContentIntent(pendingIntent).build();
		notificationManager.notify(notificationId, notification);

		// onStartCommand runs on the main thread, so this handler's callbacks can update the
		// notification and show toasts.
		handler = new UpdateHandler(this, Looper.myLooper(), this);

		// 3: 更新下载进度
		Message msg = handler.obtainMessage(3, 0);
		// Shows the progress notification at 0% before the download thread starts.
		handler.sendMessage(msg);
		// 开始下载
		startDownload(intent.getStringExtra("url"));

		// 不在被杀后以空intent重启（没有url可下载）
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Start-only service; binding returns no binder.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
	}

	/**
	 * 启动下载线程，开始下载
	 */
	private void startDownload(String url) {
		// The download runs off the main thread, so onStartCommand returns at once.
		new DownloadThread(this, url).start();
	}

	final void installApk(File file, Context context) {
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity may be started from a non-activity
		// context, and the package-archive MIME type routes the file to the installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}



}
