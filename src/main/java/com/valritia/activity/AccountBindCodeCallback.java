/*
 * Handles the reply to a request for a binding verification code. It closes the progress dialog,
 * then shows a toast on failure. On success it records the returned ticket and account on
 * AccountBindActivity and starts the resend countdown by sending message 1 to the activity's
 * handler.
 */
package com.valritia.activity;

import android.app.Dialog;
import android.widget.Toast;

import com.valritia.activity.register.RequestLimiter;
import com.valritia.model.enums.ErrorCode;
import com.valritia.b.result.Result;
import com.valritia.b.result.StringResult;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.ActivityUtil;

class AccountBindCodeCallback extends TaskCallback {
	final AccountBindActivity activity;
	private final Dialog dialog;
	private final String account;

	AccountBindCodeCallback(AccountBindActivity activity,
			AsyncCallbackTask task, Dialog dialog, String account) {
		super(task);
		this.activity = activity;
		this.dialog = dialog;
		this.account = account;
	}

	public void handleResult(Result result) {
		// The dialog may be null, so it is closed only when present, before either outcome is
		// reported.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (!result.isSuccess()) {
			ErrorCode errorCode = result.getError();
			// An account already bound by someone else gets its own message; every other error
			// gets the generic check-your-network toast.
			if (ErrorCode.ACCOUNT_ALREADY_BE_BINDED == errorCode) {
				ActivityUtil.showToast("该帐号已被他人绑定", Toast.LENGTH_SHORT);
			} else {
				ActivityUtil.showToast("啊哦，帐号绑定无法继续，请查看下您的网络是否正常",
						Toast.LENGTH_SHORT);
			}
		} else {
			// On success the result is expected to be a StringResult; its third data field is kept
			// on the activity as its ticket.
			StringResult res = (StringResult) result;
			this.activity.ticket = res.getData3();
			// The account is saved only on success, so the saved account and the ticket are
			// updated together.
			this.activity.originalAccount = account;
			RequestLimiter.onCodeSent();
			ActivityUtil.showToast("验证码已发送", Toast.LENGTH_SHORT);
			// In AccountBindCountdownHandler, message 1 resets retryCount to 60 and schedules the
			// first one-second tick.
			this.activity.handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onResult(Object result) {
		handleResult((Result) result);
	}
}
