/*
 * Registers a client through UserApi.registerClient off the main thread and passes the Result to
 * the LookupListener in onPostExecute.
 */
package com.valritia.task;

import android.os.AsyncTask;

import com.valritia.model.UserApi;
import com.valritia.b.result.Result;

public class LookupTask extends AsyncTask<String, Void, Result> {

    private LookupListener listener;

    public LookupTask(LookupListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
    }

    protected Result lookup(String... param) {
        if (isCancelled()) {
            return null;
        }

        // Needs at least two string parameters, passed in order as registerClient's two arguments.
        // Returns null without calling it if the task is already cancelled.
        Result result = UserApi.registerClient(param[0], param[1]);
        return result;
    }

    protected void deliver(Result result) {
        listener.onLookupResult(result);
    }

    @Override
    protected Result doInBackground(String... param) {
        return lookup(param);
    }

    @Override
    protected void onPostExecute(Result result) {
        deliver(result);
    }
}
