/*
 * Sends the verification code in the background, using the step's shared registration data and the
 * byPhone flag it was created with.
 */
package com.valritia.activity.register;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class SendCodeTask extends AsyncCallbackTask {
    final VerifyCodeStep step;
    private final boolean byPhone;

    SendCodeTask(VerifyCodeStep step, boolean byPhone) {
        this.step = step;
        this.byPhone = byPhone;
    }

    protected Result sendCodeRequest(Void... args) {
        // The request goes through the registration data; the flag chooses the send mode.
        return this.step.registerData.sendCode(byPhone);
    }

    @Override
    protected Object doInBackground(Object... args) {
        // The arguments are ignored; sendCodeRequest only uses the fields.
        return sendCodeRequest((Void[]) args);
    }
}
