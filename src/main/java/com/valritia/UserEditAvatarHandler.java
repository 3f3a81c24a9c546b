/*
 * For messages with what code 1, sets the message object, cast to a Drawable, as the edit
 * activity's header background; other codes are ignored.
 */
package com.valritia;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class UserEditAvatarHandler extends Handler {
    UserEditAvatarHandler(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.activity.setHeaderBackground(
                        (Drawable) msg.obj);
                break;
        }
    }

    final UserEditActivity activity;
}
