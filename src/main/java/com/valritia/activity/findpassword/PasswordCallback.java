/*
 * Handles the reply to PasswordStep's submission. It closes the loading dialog, toasts failure for
 * any code other than NONE, or toasts success and calls finishReset.
 */
package com.valritia.activity.findpassword;

import android.widget.Toast;
import com.valritia.model.enums.ErrorCode;
import com.valritia.task.ResultListener;
import com.valritia.util.ActivityUtil;

class PasswordCallback implements ResultListener {
    final PasswordStep step;

    PasswordCallback(PasswordStep passwordStep) {
        this.step = passwordStep;
    }

    public void handleResult(ErrorCode errorCode) {
        step.hideLoading();
        // Every code except NONE gets the same network-failure message.
        if (errorCode != ErrorCode.NONE)
            ActivityUtil.showToast("啊哦，设置没有成功，请查看下您的网络是否正常！", Toast.LENGTH_SHORT);
        else {
            ActivityUtil.showToast("密码设置成功！", Toast.LENGTH_SHORT);
            step.finishReset();
        }
    }

    @Override
    public void onResult(Object object) {
        this.handleResult((ErrorCode) object);
    }
}
