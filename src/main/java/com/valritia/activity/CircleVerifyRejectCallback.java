/*
 * Receives the result of a reject request for one CircleDynamic entry: it closes the progress
 * dialog, then on success lets CircleVerifyActivity.onMemberChanged update that entry, and on
 * failure shows a short failure toast.
 */
package com.valritia.activity;

import android.app.Dialog;
import android.widget.Toast;

import com.valritia.b.result.Result;
import com.valritia.model.CircleDynamic;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.ActivityUtil;

class CircleVerifyRejectCallback extends TaskCallback{
	
	final CircleVerifyActivity activity;
	private final Dialog dialog;
	private final CircleDynamic entry;
	
	CircleVerifyRejectCallback(CircleVerifyActivity activity, AsyncCallbackTask task,
			Dialog dialog, CircleDynamic entry) {
		super(task);
		this.activity = activity;
		this.dialog = dialog;
		this.entry = entry;
	}

	public void onRejectResult(Result result) {
		if (dialog != null)
			dialog.dismiss();
		
		// The entry given at construction, not anything inside the result, is what gets passed on,
		// so the callback must be built for the same entry the task sends.
		if (result.isSuccess()) {
			activity.onMemberChanged(entry);
		} else {
			ActivityUtil.showToast("操作失败",Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onResult(Object result) {
		onRejectResult((Result) result);
	}

}
