/*
 * Runs on the looper passed at construction and turns the what codes sent by DownloadThread and
 * UpdateService into notification and UI actions: 3 redraws the progress notification, 2 clears it
 * and starts installing the downloaded file, 4 clears it and shows the failure text, and 0 shows a
 * toast. Codes 2 and 4 also stop the service, which ends the update flow.
 */
package com.valritia.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.valritia.R;

import java.io.File;

@SuppressLint("HandlerLeak")
class UpdateHandler extends Handler {

    final UpdateService service;
    private Context context;

    public UpdateHandler(UpdateService service, Looper myLooper, Context context) {
        super(myLooper);
        this.service = service;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg == null) {
            return;
        }

        switch (msg.what) {
            // 更新下载进度
            case 3:
                // Reads service.progress rather than msg.obj, so the bar shows the latest value
                // the download thread stored.
                service.remoteViews.setTextViewText(R.id.download_progress,
                        "已下载" + service.progress + "%");
                service.remoteViews.setProgressBar(R.id.notification_progress_pb, 100,
                        service.progress, false);
                service.notification.contentView = service.remoteViews;
                service.notificationManager.notify(service.notificationId, service.notification);
                break;
            // 下载完成
            case 2:

                // 取消通知栏
                service.progress = 0;
                // Progress was reset above so a later run starts counting from 0.
                service.notificationManager.cancel(service.notificationId);
                // msg.obj is the File the download thread sent with code 2.
                service.installApk((File) msg.obj, context);
                service.stopSelf();
                break;
            // 下载失败
            case 4:
                service.notificationManager.cancel(service.notificationId);
                // msg.obj is the failure text sent along with code 4.
                Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
                        .show();
                service.stopSelf();
                break;
            // 显示提示信息
            case 0:
                Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                break;
        }
    }
}
