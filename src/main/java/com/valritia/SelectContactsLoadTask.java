/*
 * Adds the member list given at construction, off the UI thread. That list is passed to the
 * addMembers method of the first Member argument, and the ErrorCode returned becomes the task
 * result.
 */
package com.valritia;

import com.valritia.model.Member;
import com.valritia.model.enums.ErrorCode;
import com.valritia.task.AsyncCallbackTask;

import java.util.List;

class SelectContactsLoadTask extends AsyncCallbackTask {
    final SelectContactsActivity activity;
    private final List members;

    SelectContactsLoadTask(SelectContactsActivity activity, List list) {
        this.activity = activity;
        this.members = list;
    }

    protected ErrorCode loadMembers(Member... params) {
        return params[0].addMembers(this.members);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadMembers((Member[]) params);
    }
}
