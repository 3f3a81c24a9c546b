/*
 * Runs the resend countdown on the thread the handler is bound to. Each message 0 writes the
 * activity's counter into CodeStep and reposts itself one second later until the counter drops
 * below zero; at that point resend is enabled again.
 */
package com.valritia.activity.findpassword;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
    final FindPasswordActivity activity;

    CountdownHandler(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Post-decrement shows the current value, then lowers it. Starting at 60 the
                // button shows 60, 59, …, 0; after 0 is shown the counter is -1, so resend turns
                // on about 60 seconds after the first tick.
                activity.codeStep.showCountdown(activity.countdown--);
                if (activity.countdown < 0) {
                    activity.codeStep.setResendEnabled(true);
                } else {
                    this.sendEmptyMessageDelayed(0, 1000);
                }
                break;
        }
    }
}
