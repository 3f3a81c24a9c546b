/*
 * Runs a member addition off the UI thread: the first Member in the task arguments adds the second
 * one, and the ErrorCode it returns becomes the task's result.
 */
package com.valritia;

import com.valritia.model.Member;
import com.valritia.model.enums.ErrorCode;
import com.valritia.task.AsyncCallbackTask;

class AddOneMemberTask extends AsyncCallbackTask {
    final AddOneMemberActivity activity;

    AddOneMemberTask(AddOneMemberActivity activity) {
        this.activity = activity;
    }

    protected ErrorCode addMember(Member... params) {
        // Needs at least two Members in the arguments; with fewer, reading params[1] throws
        // ArrayIndexOutOfBoundsException.
        return params[0].addMember(params[1]);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return addMember((Member[]) params);
    }
}
