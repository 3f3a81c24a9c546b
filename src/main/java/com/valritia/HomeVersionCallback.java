/*
 * Receives the version check result, first posting message 0 so the handler lowers the pending
 * request count.
 */
package com.valritia;

import com.valritia.model.VersionInfo;
import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;
import com.valritia.model.enums.ErrorCode;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

class HomeVersionCallback extends TaskCallback {

	final HomeActivity activity;

	HomeVersionCallback(HomeActivity activity, AsyncCallbackTask task) {
		super(task);
		this.activity = activity;
	
	}

	public void onVersionLoaded(Result result) {
		activity.handler.sendEmptyMessage(0);
		// A failure stops here, after scheduling message -1 in 100 ms, but only when the token is
		// invalid. On success, the version is stored in lastTipDate.
		if (result.isFailure()) {
			if (result.getError() == ErrorCode.TOKEN_INVALID) {
				activity.handler.sendEmptyMessageDelayed(-1, 100);
			}
			return;
		}
		activity.lastTipDate = (VersionInfo) ((MapResult) result).getValue("version");
	}

	@Override
	public void onResult(Object result) {
		onVersionLoaded((Result) result);
	}
}
