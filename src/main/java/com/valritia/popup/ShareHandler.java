/*
 * Handler that turns share result codes into toasts on the thread whose Looper it was created
 * with. Code 0 shows a success message, 1 shows a failure message, and 2, which is sent on cancel,
 * shows nothing.
 */
package com.valritia.popup;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valritia.util.ActivityUtil;

class ShareHandler extends Handler {
    final SharePopup popup;

    ShareHandler(SharePopup popup) {
        this.popup = popup;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                ActivityUtil.showToast("分享成功 :)", Toast.LENGTH_SHORT);
                break;
            case 1:
                ActivityUtil.showToast("啊哦，分享失败，再试一次吧！", Toast.LENGTH_SHORT);
                break;
            case 2:
                return;
        }
    }
}
