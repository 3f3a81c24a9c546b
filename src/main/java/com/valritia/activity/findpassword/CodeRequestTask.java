/*
 * Background task that asks the shared RemoteApi to send a verification code; the flag is true
 * when the voice button started it. CodeRequestCallback receives the Result.
 */
package com.valritia.activity.findpassword;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class CodeRequestTask extends AsyncCallbackTask {
    final CodeStep step;
    private final boolean resend;

    CodeRequestTask(CodeStep codeStep, boolean resend) {
        this.step = codeStep;
        this.resend = resend;
    }

    protected Result sendRequest(Void... voids) {
        return step.userData.sendCode(this.resend);
    }

    @Override
    protected Object doInBackground(Object... voids) {
        return this.sendRequest((Void[]) voids);
    }
}
