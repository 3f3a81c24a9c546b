/*
 * Completes a login attempt on LoginActivity. Any loading dialog is dismissed first. On success,
 * the uid, the token, the account given at construction and a change-device flag go to
 * saveLoginAndNavigate. On failure one of two toasts appears: an unknown user or a wrong password
 * gets the bad-account message, and any other error gets a network-problem message.
 */
package com.valritia;

import android.widget.Toast;
import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;
import com.valritia.model.enums.ErrorCode;
import com.valritia.task.ResultListener;
import com.valritia.util.ActivityUtil;

class LoginCallback implements ResultListener {
    final LoginActivity activity;
    private final String account;

    LoginCallback(LoginActivity activity, String str) {
        this.activity = activity;
        this.account = str;
    }

    public void handleLoginResult(Result result) {
        if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
        }
        if (result.isSuccess()) {
            // A successful login result must be a MapResult for this cast to hold.
            MapResult mapResult = (MapResult) result;
            // uid and token may come as numbers or strings; change_device counts only as an Integer
            // above 0.
            this.activity.saveLoginAndNavigate(String.valueOf(mapResult.getValue("uid")), String.valueOf(mapResult.getValue("token")), this.account, mapResult.getValue("change_device") instanceof Integer && ((Integer) mapResult.getValue("change_device")).intValue() > 0);
            return;
        }
        ErrorCode error = result.getError();
        if (ErrorCode.NOT_EXIST_USER == error || ErrorCode.WRONG_PASSWORD == error) {
            ActivityUtil.showToast("帐号或密码有误", Toast.LENGTH_SHORT);
        } else {
            ActivityUtil.showToast("啊哦，无法登录，请查看下您的网络是否正常", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onResult(Object result) {
        handleLoginResult((Result) result);
    }
}
