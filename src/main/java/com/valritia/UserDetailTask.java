/*
 * Calls kick on the first member passed to the task in the background and returns its Result as
 * the task's output.
 */
package com.valritia;

import com.valritia.model.Member;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class UserDetailTask extends AsyncCallbackTask {
    UserDetailTask(UserActivity activity) {
        this.activity = activity;
    }

    protected Result loadDetail(Member... arg0) {
        return arg0[0].kick();
    }

    @Override
    protected Object doInBackground(Object... arg0) {
        return loadDetail((Member[]) arg0);
    }

    final UserActivity activity;
}
