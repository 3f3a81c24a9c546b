/*
 * Background task that passes the group list given at construction to updateGroups on the first
 * Circle passed to execute, and returns the resulting ErrorCode as the task result.
 */
package com.valritia;

import com.valritia.model.Circle;
import com.valritia.model.enums.ErrorCode;
import com.valritia.task.AsyncCallbackTask;

import java.util.List;

class CircleGroupManageTask extends AsyncCallbackTask {

    final CircleGroupManageActivity activity;
    private final List groups;

    CircleGroupManageTask(CircleGroupManageActivity circlegroupmanageactivity, List list) {
        super();
        activity = circlegroupmanageactivity;
        groups = list;
    }

    protected ErrorCode loadGroups(Circle acircle[]) {
        // Only the first array element is read, so execute must be given at least one Circle.
        return acircle[0].updateGroups(groups);
    }

    protected Object doInBackground(Object aobj[]) {
        return loadGroups((Circle[]) aobj);
    }
}
