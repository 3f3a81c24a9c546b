/*
 * Handles the code-check result: NONE advances to the password step; any other code shows a retry
 * toast and leaves the input as it is.
 */
package com.valritia.activity.register;

import android.widget.Toast;

import com.valritia.model.enums.ErrorCode;
import com.valritia.task.ResultListener;
import com.valritia.util.ActivityUtil;

/**
 * 验证是否输入正确的验证码
 */
class VerifyCodeCallback implements ResultListener {
    final VerifyCodeStep step;

    VerifyCodeCallback(VerifyCodeStep step) {
        this.step = step;
    }

    public void onResult(ErrorCode resultCode) {
        step.hideProgress();
        // Every non-NONE code gets the same wrong-code message, whatever the cause.
        if (resultCode != ErrorCode.NONE) {
            ActivityUtil.showToast("啊哦，验证码不对，请再输入一次"
                    , Toast.LENGTH_SHORT);
        } else {
            // Advances through the activity's goToNextStep, which creates the password step.
            step.listener.goToNextStep();
        }
    }

    @Override
    public void onResult(Object result) {
        onResult((ErrorCode) result);
    }
}
