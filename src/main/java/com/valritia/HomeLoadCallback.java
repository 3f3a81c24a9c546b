/*
 * Reacts to a home data load by messaging HomeActivity's handler. On success it saves and reloads
 * the activity before it sends any message. On failure it sends message 0 and, when the error is
 * TOKEN_INVALID, also queues message -1.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.model.enums.ErrorCode;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

class HomeLoadCallback extends TaskCallback {
    final HomeActivity activity;
    private final boolean reload;

    HomeLoadCallback(HomeActivity activity, AsyncCallbackTask asyncCallbackTask, boolean z) {
        super(asyncCallbackTask);
        this.activity = activity;
        this.reload = z;
    }

    public void handleLoadResult(Result result) {
        if (result.isSuccess()) {
            activity.saveAndReload();
            // Message 3 is sent only when this callback was built with reload set. A plain check
            // reports a finished request with message 0.
            if (this.reload) {
                activity.handler.sendEmptyMessage(3);
                return;
            }
            activity.handler.sendEmptyMessage(0);
            return;
        }
        activity.handler.sendEmptyMessage(0);
        // Message -1 is posted 100 ms after the immediate message 0 on the same handler, so the
        // handler sees 0 first.
        if (result.getError() == ErrorCode.TOKEN_INVALID) {
            activity.handler.sendEmptyMessageDelayed(-1, 100);
        }
    }

    @Override
    public void onResult(Object result) {
        handleLoadResult((Result) result);
    }
}
