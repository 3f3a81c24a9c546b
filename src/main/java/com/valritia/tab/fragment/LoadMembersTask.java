/*
 * Background task that asks the server for a circle's member changes since its last update time.
 * Only the first CircleMembers passed in is used, and its request result is the task's return
 * value.
 */
package com.valritia.tab.fragment;

import com.valritia.model.CircleMembers;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class LoadMembersTask extends AsyncCallbackTask {
    final CircleHomeFragment owner;

    LoadMembersTask(CircleHomeFragment owner) {
        this.owner = owner;
    }

    protected Result fetchMembers(CircleMembers... params) {
        CircleMembers circle = params[0];
        return circle.requestMembers(circle.getLastUpdateTime());
    }

    @Override
    protected Object doInBackground(Object... params) {
        return fetchMembers((CircleMembers[]) params);
    }
}
