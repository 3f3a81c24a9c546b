/*
 * Ignores the Integer count it receives and posts message 1 to SelectContactsActivity's handler.
 * SelectContactsHandler treats message 1 as the signal to dismiss the loading dialog and reload
 * the members.
 */
package com.valritia;

import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

class SelectContactsCallback extends TaskCallback {
    final SelectContactsActivity activity;

    SelectContactsCallback(SelectContactsActivity activity, AsyncCallbackTask asyncCallbackTask) {
        super(asyncCallbackTask);
        this.activity = activity;
    }

    public void handleCountResult(Integer count) {
        this.activity.handler.sendEmptyMessage(1);
    }

    @Override
    public void onResult(Object result) {
        handleCountResult((Integer) result);
    }
}
