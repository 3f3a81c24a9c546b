/*
 * Handles the result of a kick: the dialog is dismissed, a repeat-operation failure shows a toast,
 * and success reads the need count from the result map and passes it with the activity's user to
 * requestNeed.
 */
package com.valritia;

import android.app.Dialog;
import android.widget.Toast;

import com.valritia.model.enums.ErrorCode;
import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;
import com.valritia.task.ResultListener;
import com.valritia.util.ActivityUtil;

class UserDeleteCallback implements ResultListener {
    private final Dialog dialog;

    UserDeleteCallback(UserActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onResult(Result result) {
        if (this.dialog != null)
            this.dialog.dismiss();
        // Failures with any other error code end here without a message.
        if (!result.isSuccess()) {
            ErrorCode code = result.getErrorCode();
            if (ErrorCode.REPEAT_OPERATION == code) {
                ActivityUtil.showToast("你已经踢过该用户了！",
                        Toast.LENGTH_SHORT);
                return;
            }
        } else {
            // Success must be a MapResult whose map holds an Integer under need; another result
            // type or a missing entry throws here.
            int need = ((Integer) ((MapResult) result).getDataMap().get("need")).intValue();
            this.activity.requestNeed(this.activity.user, need);
        }
    }

    @Override
    public void onResult(Object object) {
        onResult((Result) object);
    }

    final UserActivity activity;
}
