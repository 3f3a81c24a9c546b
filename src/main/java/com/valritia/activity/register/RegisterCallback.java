/*
 * Handles the result of the step-one registration request. Success records the sent code and
 * advances the flow; an existing user or any other error shows a toast and stays on the step.
 */
package com.valritia.activity.register;

import android.widget.Toast;

import com.valritia.model.enums.ErrorCode;
import com.valritia.task.ResultListener;
import com.valritia.util.ActivityUtil;

/**
 * 手机或邮箱注册 返回后执行的操作
 */
class RegisterCallback implements ResultListener {
    final FirstStep step;

    RegisterCallback(FirstStep step) {
        this.step = step;
    }

    public void onResult(ErrorCode errorCode) {
        step.hideProgress();

        // Three cases: NONE advances, USER_ALREADY_EXIST shows a specific toast, and any other
        // code is reported as a network problem.
        if (ErrorCode.NONE != errorCode) {
            if (ErrorCode.USER_ALREADY_EXIST == errorCode) {
                ActivityUtil.showToast("该用户已存在", Toast.LENGTH_SHORT);
            } else {
                ActivityUtil.showToast("啊哦，注册无法继续，请查看下您的网络是否正常", Toast.LENGTH_SHORT);
            }
        } else {
            // Records the sent code with RequestLimiter before advancing.
            RequestLimiter.onCodeSent();
            // Uses the listener the activity attached to the first step in bindListeners.
            step.listener.goToNextStep();
        }
    }

    @Override
    public void onResult(Object result) {
        onResult((ErrorCode) result);
    }
}
