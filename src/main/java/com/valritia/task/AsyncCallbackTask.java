/*
 * Base for background tasks that hand their result to a ResultListener. startTask records network
 * availability in online and then runs the task; onPostExecute passes the result to callback on
 * the main thread. Set the callback before the task finishes, or the result is dropped.
 */
package com.valritia.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.valritia.util.ActivityUtil;

public abstract class AsyncCallbackTask<Params, Progress, R> extends AsyncTask<Params, Progress, R> {

    public ResultListener callback;
    /**
     * Starts true and is only ever cleared, by checkNetwork when startTask runs.
     */
    protected boolean online = true;
    public boolean canRetry = true;

    // Check network connectivity.
    private void checkNetwork() {
        if (!ActivityUtil.isNetworkAvailable()) {
            online = false;
        }
    }

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    @SuppressLint("NewApi")
    public void startTask(Params... param) {
        checkNetwork();
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            execute(param);
        } else
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
    }

    // Same as startTask.
    public void start(Params... param) {
        startTask(param);
    }

    @Override
    protected void onPostExecute(R result) {
        if (callback != null) {
            callback.onResult(result);
        }

    }
}
