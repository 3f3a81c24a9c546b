/*
 * Handles the result of an account-binding request for AccountBindActivity: onResult casts the
 * task's result to Result and passes it to onBindResult, which closes the progress dialog, reports
 * a failure with a toast chosen by its ErrorCode, or on success shows a confirmation and hands the
 * bound account to AccountBindActivity.onBindSuccess.
 */
package com.valritia.activity;

import android.app.Dialog;
import android.widget.Toast;

import com.valritia.b.result.Result;
import com.valritia.model.enums.ErrorCode;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.ActivityUtil;

class AccountBindCallback extends TaskCallback {
	
	final AccountBindActivity activity;
	private final Dialog dialog;
	private final String account;

	AccountBindCallback(AccountBindActivity activity, AsyncCallbackTask task,
			Dialog dialog, String account) {
		super(task);
		this.activity = activity;
		this.dialog = dialog;
		this.account = account;
	}

	public void onBindResult(Result result) {
		if (dialog != null)
			dialog.dismiss();
		
		// Only two error codes get their own message; any other failure, including a null error,
		// falls through to the generic network hint.
		if (!result.isSuccess()) {
			ErrorCode error = result.getError();
			if (ErrorCode.ACCOUNT_ALREADY_BE_BINDED == error ){
				ActivityUtil.showToast("该帐号已被他人绑定",	Toast.LENGTH_SHORT);
			}else if(ErrorCode.FAIL_VERIFY_AUTH_CODE == error){
				ActivityUtil.showToast("啊哦，验证码不对，请再输入一次",Toast.LENGTH_SHORT);
			}else
				ActivityUtil.showToast("啊哦，帐号绑定无法继续，请查看下您的网络是否正常",Toast.LENGTH_SHORT);
			return;
		}
		ActivityUtil.showToast("绑定成功", Toast.LENGTH_SHORT);
		AccountBindActivity.onBindSuccess(activity, account);
	}

	@Override
	public void onResult(Object result) {
		onBindResult((Result) result);
	}

}
