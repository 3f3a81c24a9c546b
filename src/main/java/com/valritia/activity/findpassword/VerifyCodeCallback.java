/*
 * Handles the result of CodeStep's code check. It closes the loading dialog, toasts a wrong-code
 * message for any result other than NONE, or moves on to the password page through the step's
 * listener.
 */
package com.valritia.activity.findpassword;

import android.widget.Toast;
import com.valritia.model.enums.ErrorCode;
import com.valritia.task.ResultListener;
import com.valritia.util.ActivityUtil;

class VerifyCodeCallback implements ResultListener {
    final CodeStep step;

    VerifyCodeCallback(CodeStep codeStep) {
        this.step = codeStep;
    }

    public void handleResult(ErrorCode errorCode) {
        step.hideLoading();
        if (errorCode != ErrorCode.NONE)
            ActivityUtil.showToast("啊哦，验证码不对，请再输入一次", Toast.LENGTH_SHORT);
        else {
            // The listener was set by the activity in onNextStep when the code page was shown.
            step.listener.onNextStep();
        }
    }

    @Override
    public void onResult(Object object) {
        this.handleResult((ErrorCode) object);
    }
}
