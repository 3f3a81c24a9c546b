/*
 * Handles the set-password result. On failure it shows a network toast; on success it reads token
 * and uid from the result's data map and hands them to the step to log in and open the home
 * screen.
 */
package com.valritia.activity.register;

import android.widget.Toast;

import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;
import com.valritia.task.ResultListener;
import com.valritia.util.ActivityUtil;

class PasswordCallback implements ResultListener {
    final PasswordStep step;

    PasswordCallback(PasswordStep step) {
        this.step = step;
    }

    public void onResult(Result result) {
        // Hides the dialog before branching, so the progress dialog closes on both outcomes.
        step.hideProgress();

        if (!result.isSuccess()) {
            ActivityUtil.showToast("啊哦，设置没有成功，请查看下您的网络是否正常！", Toast.LENGTH_SHORT);
        } else {
            // The success path casts to MapResult and reads both values as Strings, so a
            // successful result of another type would throw here.
            MapResult mapResult = (MapResult) result;
            String token = (String) mapResult.getDataMap().get("token");
            String uid = (String) mapResult.getDataMap().get("uid");
            step.loginAndGoHome(uid, token);
        }

    }

    @Override
    public void onResult(Object result) {
        onResult((Result) result);
    }
}
