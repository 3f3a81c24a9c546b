package com.valritia.task;

/**
 * Listener that keeps the task it answers, for subclasses in this package.
 */
public abstract class TaskCallback implements ResultListener {
    final AsyncCallbackTask task;

    public TaskCallback(AsyncCallbackTask task) {
        super();
        this.task = task;
    }
}
