/*
 * Handles the reply to a code request from CodeStep. It closes the loading dialog and shows a
 * network-failure toast on failure; on success it locks the resend controls and restarts the
 * activity's 60-second countdown.
 */
package com.valritia.activity.findpassword;

import android.widget.Toast;
import com.valritia.activity.register.VerifyCodeStep;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.ActivityUtil;

class CodeRequestCallback extends TaskCallback {
    final CodeStep step;
    private final boolean resend;

    CodeRequestCallback(CodeStep codeStep, AsyncCallbackTask task, boolean resend) {
        super(task);
        this.step = codeStep;
        this.resend = resend;
    }

    public void handleResult(Result result) {
        step.hideLoading();
        if (result.isFailure()) {
            ActivityUtil.showToast("啊哦，验证码发送没有成功，请查看下您的网络是否正常！", Toast.LENGTH_SHORT);
        } else {
            // The flag is true only when the request came from the voice button, and only then is
            // the progress dialog shown.
            if (this.resend) {
                VerifyCodeStep.showProgressDialog(step.context);
            }

            // Resend is disabled before the timer starts, so no second request can go out while it
            // runs; CountdownHandler turns resend back on at zero.
            step.setResendEnabled(false);
            step.activity.startCountdown();
        }
    }

    @Override
    public void onResult(Object object) {
        this.handleResult((Result) object);
    }
}
