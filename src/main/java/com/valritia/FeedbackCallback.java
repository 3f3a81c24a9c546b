/*
 * Receives the result of a feedback submission. It closes the dialog passed in at construction and
 * shows a short thank-you toast. The Result itself is never inspected, so success and failure end
 * the same way.
 */
package com.valritia;

import android.app.Dialog;
import android.widget.Toast;

import com.valritia.b.result.Result;
import com.valritia.task.ResultListener;
import com.valritia.util.ActivityUtil;

class FeedbackCallback implements ResultListener {
    final SettingActivity activity;
    private final Dialog dialog;

    FeedbackCallback(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void handleFeedbackResult(Result result) {
        this.dialog.dismiss();
        ActivityUtil.showToast("谢谢您的反馈，我们会尽快处理的！", Toast.LENGTH_SHORT);
    }

    @Override
    public void onResult(Object result) {
        handleFeedbackResult((Result) result);
    }
}
