/*
 * ResultListener base that keeps a package-visible reference to the task it serves.
 */
package com.valritia.task;

public abstract class TaskCallback<R> implements ResultListener<R> {
    final AsyncCallbackTask task;

    public TaskCallback(AsyncCallbackTask task) {
        super();
        this.task = task;
    }
}
