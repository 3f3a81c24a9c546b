/*
 * Handles the result of sending an auth code for AccountBindActivity: it closes the dialog, shows
 * a failure or success toast, and only on success sends message 1 to the activity's handler.
 */
package com.valritia.activity;

import android.app.Dialog;
import android.widget.Toast;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.ActivityUtil;

class SendCodeCallback extends TaskCallback {
	
	final AccountBindActivity activity;
	private final Dialog dialog;

	SendCodeCallback(AccountBindActivity activity, AsyncCallbackTask task,
			Dialog dialog) {
		super(task);
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onSendCodeResult(Result result) {
		if (dialog != null)
			dialog.dismiss();
		
		if (!result.isSuccess()) {
			ActivityUtil.showToast("啊哦，验证码发送没有成功，请查看下您的网络是否正常！",Toast.LENGTH_SHORT);
			// Returning here keeps the handler from getting the message when sending failed.
			return;
		}
		
		ActivityUtil.showToast("验证码已发送",Toast.LENGTH_SHORT);
		activity.handler.sendEmptyMessage(1);
	}

	@Override
	public void onResult(Object result) {
		onSendCodeResult((Result) result);
	}

}
