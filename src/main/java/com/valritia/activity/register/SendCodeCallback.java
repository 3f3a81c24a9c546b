/*
 * Handles the result of a send-code request. Either way it closes the progress dialog. On success
 * it shows a dialog when byPhone is set, disables resend, and restarts the activity's 60-second
 * countdown. On failure it only shows a toast.
 */
package com.valritia.activity.register;

import android.widget.Toast;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.ActivityUtil;

class SendCodeCallback extends TaskCallback {
    final VerifyCodeStep step;
    private final boolean byPhone;

    SendCodeCallback(VerifyCodeStep step,
                     AsyncCallbackTask task, boolean byPhone) {
        super(task);
        this.step = step;
        this.byPhone = byPhone;
    }

    public void onCodeSent(Result result) {
        step.hideProgress();// finish sending code, hide progress

        // On failure, resend stays enabled, so the user can try again right away.
        if (result.isFailure()) {
            ActivityUtil.showToast("啊哦，验证码发送没有成功，请查看下您的网络是否正常！", Toast.LENGTH_SHORT);
        } else {
            if (byPhone) {
                // Shown only when byPhone is true; the voice button is the path that sets it.
                VerifyCodeStep.showProgressDialog(step.context);
            }
            step.setResendEnabled(false);
            // Resets the counter to 60 and starts ticking; the countdown re-enables resend when it
            // runs out.
            step.activity.startCountdown();
        }
    }

    @Override
    public void onResult(Object result) {
        onCodeSent((Result) result);
    }
}
