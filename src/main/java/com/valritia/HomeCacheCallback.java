package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.model.enums.ErrorCode;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

/**
 * Handles the circle list fetched on the login path: message 0 counts the finished request, a
 * success stores and shows the circles, an invalid token leads to the forced quit.
 */
class HomeCacheCallback extends TaskCallback {
    final HomeActivity activity;

    HomeCacheCallback(HomeActivity activity, AsyncCallbackTask asyncCallbackTask) {
        super(asyncCallbackTask);
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        Result r = (Result) result;
        activity.handler.sendEmptyMessage(0);
        if (r.isSuccess()) {
            activity.saveAndReload();
        } else if (r.getError() == ErrorCode.TOKEN_INVALID) {
            activity.handler.sendEmptyMessageDelayed(-1, 100);
        }
    }
}
