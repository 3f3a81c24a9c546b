/*
 * Background task that submits an edit of the activity's growth together with the given image list
 * and returns the server Result.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

import java.util.List;

class GrowthEditTask extends AsyncCallbackTask {
    /**
     * The field holds the caller's list itself, so changes made to it before the task runs reach
     * submitEdit.
     */
    private final List imageList;

    final GrowthEditActivity2 activity;

    GrowthEditTask(GrowthEditActivity2 activity, List imageList) {
        this.activity = activity;
        this.imageList = imageList;
    }

    protected Result saveEdit(Void... params) {
        return activity.growth.submitEdit(imageList);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return saveEdit((Void[]) params);
    }
}
