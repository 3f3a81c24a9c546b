/*
 * Blurs a bitmap off the main thread with ImageUtil and posts the result to the activity's handler
 * as a message with what code 1, which that handler processes on its own thread.
 */
package com.valritia;

import android.graphics.Bitmap;
import android.os.Message;

import com.valritia.util.ImageUtil;

class AvatarDecodeThread extends Thread {
    private Bitmap bitmap = null;

    public AvatarDecodeThread(UserActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Message msg = this.activity.handler.obtainMessage(1);
        msg.obj = ImageUtil.blurBitmap(this.activity.getResources(),
                this.bitmap);
        this.activity.handler.sendMessage(msg);
    }

    final UserActivity activity;
}
