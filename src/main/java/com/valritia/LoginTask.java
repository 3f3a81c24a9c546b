/*
 * Performs the login request off the UI thread by passing the first four string arguments, in
 * order, to UserApi.login. The returned Result goes to the task's callback.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.model.UserApi;
import com.valritia.task.AsyncCallbackTask;

class LoginTask extends AsyncCallbackTask {
    final LoginActivity activity;

    LoginTask(LoginActivity activity) {
        this.activity = activity;
    }

    protected Result login(String... params) {
        return UserApi.login(params[0], params[1], params[2], params[3]);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return login((String[]) params);
    }
}
