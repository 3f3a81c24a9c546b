/*
 * Blurs a bitmap off the UI thread, then posts the result to the activity's handler as a message
 * with what = 1 and the blurred bitmap in obj.
 */
package com.valritia;

import android.graphics.Bitmap;
import android.os.Message;

import com.valritia.util.ImageUtil;

class AvatarCompressThread extends Thread {
    final UserEditActivity activity;
    private Bitmap bitmap = null;
    public AvatarCompressThread(UserEditActivity activity, Bitmap bitmap) {
        super();
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Message msg = this.activity.handler.obtainMessage(1);
        msg.obj = ImageUtil.blurBitmap(this.bitmap);
        this.activity.handler.sendMessage(msg);
    }
}
