/*
 * Handles the reply to PhoneStep's account request and closes the loading dialog first.
 * NOT_EXIST_USER gets a "not registered" toast and any other error a network toast. NONE records
 * the send with RequestLimiter and moves to the code page.
 */
package com.valritia.activity.findpassword;

import android.widget.Toast;
import com.valritia.activity.register.RequestLimiter;
import com.valritia.model.enums.ErrorCode;
import com.valritia.task.ResultListener;
import com.valritia.util.ActivityUtil;

class PhoneCodeCallback implements ResultListener {
    final PhoneStep step;

    PhoneCodeCallback(PhoneStep phoneStep) {
        this.step = phoneStep;
    }

    public void handleResult(ErrorCode errorCode) {
        step.hideLoading();
        if (errorCode != ErrorCode.NONE)
            if (ErrorCode.NOT_EXIST_USER == errorCode) {
                ActivityUtil.showToast("该用户还未注册", Toast.LENGTH_SHORT);
            } else {
                ActivityUtil.showToast("啊哦，找回密码无法继续，请查看下您的网络是否正常", Toast.LENGTH_SHORT);
            }
        else {
            // Recorded before advancing so later isLimited checks count this send.
            RequestLimiter.onCodeSent();
            step.listener.onNextStep();
        }
    }

    @Override
    public void onResult(Object object) {
        this.handleResult((ErrorCode) object);
    }
}
