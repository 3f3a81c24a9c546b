package com.valritia;

import com.valritia.model.Member;
import com.valritia.model.MyProfile;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

/**
 * Saves edits off the main thread by updating the original member with the edited copy, together
 * with the avatar path.
 */
class UserEditSaveTask extends AsyncCallbackTask {
    UserEditSaveTask(UserEditActivity activity) {
        this.activity = activity;
    }

    protected Result mergeUser(Member... arg) {
        Result result = null;
        // At least two members are needed: the original first, the edited copy second.
        Member freshUser = arg[0];
        Member staleUser = arg[1];
        // Id 0 marks the own profile. It must then be a MyProfile instance, or the cast throws.
        if (freshUser.getId() == 0)
            result = ((MyProfile) freshUser).update(staleUser,
                    this.activity.avatarPath);
        else
            result = freshUser.update(staleUser, this.activity.avatarPath);
        return result;
    }

    @Override
    protected Object doInBackground(Object... arg0) {
        // The task must be executed with a Member[], or this cast throws.
        return mergeUser((Member[]) arg0);
    }

    final UserEditActivity activity;
}
