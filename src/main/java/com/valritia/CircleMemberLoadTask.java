/*
 * Background task that calls updateMembers on the first Group passed to execute, with the two
 * lists held from construction in that order, and returns its Result as the task result.
 */
package com.valritia;

import com.valritia.model.Group;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

import java.util.List;

class CircleMemberLoadTask extends AsyncCallbackTask {

    final CircleGroupMemberManageActivity activity;
    private final List members;
    private final List groups;

    CircleMemberLoadTask(CircleGroupMemberManageActivity circlegroupmembermanageactivity, List list, List list1) {
        super();
        activity = circlegroupmembermanageactivity;
        members = list;
        groups = list1;
    }

    protected Result loadMembers(Group agroup[]) {
        // Only agroup[0] is read, so execute needs at least one Group.
        return agroup[0].updateMembers(members, groups);
    }

    protected Object doInBackground(Object aobj[]) {
        return loadMembers((Group[]) aobj);
    }
}
