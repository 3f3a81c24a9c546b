/*
 * Runs the resend countdown on the verify-code step. Each message 0 shows the activity's counter,
 * decrements it, and posts itself again one second later until the counter drops below zero.
 */
package com.valritia.activity.register;

import android.os.Handler;
import android.os.Message;

/**
 * 验证码倒计时
 */
class CountdownHandler extends Handler {

    final RegisterActivity activity;

    CountdownHandler(RegisterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The post-decrement shows the value before lowering it. Starting from 60, the
                // button reads 60 down to 0; the counter then becomes -1 and resend is re-enabled.
                activity.secondStep.updateCountdown(activity.countdown--);
                if (activity.countdown < 0) {
                    activity.secondStep.setResendEnabled(true);
                } else {
                    sendEmptyMessageDelayed(0, 1000);
                }
                break;
        }
    }

}
