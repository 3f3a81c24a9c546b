/*
 * The outcome is read from the growth object's own upload flags rather than from the Result passed
 * in, so the Result only triggers the handling. Listeners tell the broadcasts apart by action.
 */
package com.valritia;

import android.app.Dialog;
import android.content.Intent;

import com.valritia.db.DbManager;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.BroadcastUtil;

/**
 * Runs when the upload task finishes. It dismisses the dialog and broadcasts success or failure
 * with the growth's local id as "gid".
 */
class GrowthUploadResultHandler extends TaskCallback {
	private final Dialog dialog;
	final GrowthReleaseActivity2 activity;

	GrowthUploadResultHandler(GrowthReleaseActivity2 activity,
			AsyncCallbackTask task, Dialog dialog) {
		super(task);
		this.activity = activity;
		this.dialog = dialog;
	}

	public void handleResult(Result result) {
		// The dialog is optional; a null dialog is simply skipped.
		if (dialog != null) {
			dialog.dismiss();
		}
		// The gid extra is set before the branch, so both the success and the failure broadcast
		// carry it.
		Intent intent = new Intent();
		intent.putExtra("gid", activity.growth.getLocalId());
		// When neither flag is set, no broadcast is sent at all.
		if (activity.growth.isUploadSucceeded()) {
			intent.setAction("com.valritia.growthUploadingSuccess");
			BroadcastUtil.sendBroadcast(activity, intent);
		} else if (activity.growth.isUploadFailed()) {
			activity.growth.setStatus(DbManager.getDatabase(2));
			intent.setAction("com.valritia.growthUploadingFail");
			BroadcastUtil.sendBroadcast(activity, intent);
		}

	}

	@Override
	public void onResult(Object result) {
		handleResult((Result) result);
	}

}
