/*
 * For messages with what code 1, such as the one the avatar blur thread posts, sets the message
 * object as the activity's header background; other codes are ignored.
 */
package com.valritia;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class UserAvatarHandler extends Handler {
    UserAvatarHandler(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.activity.setHeaderBackground((Drawable) msg.obj);
                break;
        }
    }

    final UserActivity activity;
}
