/*
 * Receives a task's result from AsyncCallbackTask.onPostExecute on the main thread.
 */
package com.valritia.task;

public interface ResultListener<R> {
    public void onResult(R result);
}
