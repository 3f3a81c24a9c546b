/*
 * Finishes deleting a growth. It dismisses the dialog and, on success, writes the growth to
 * database 2 and broadcasts com.valritia.delGrowth with the id under "gid" so other screens can
 * react. It then closes the activity with its exit animation.
 */
package com.valritia;

import android.app.Dialog;
import android.content.Intent;

import com.valritia.db.DbManager;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;

class DeleteGrowthCallback extends TaskCallback {
	final GrowthCommentsActivity activity;
	private final Dialog dialog;

	DeleteGrowthCallback(GrowthCommentsActivity activity, AsyncCallbackTask task, Dialog dialog) {
		super(task);
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onComplete(Result result) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// A failed result only closes the dialog, so the screen stays open.
		if (result.isSuccess()) {
			activity.growth.write(DbManager.getDatabase(2));
			Intent intent = new Intent("com.valritia.delGrowth");
			intent.putExtra("gid", activity.growth.getId());
			BroadcastUtil.sendBroadcast(activity.context, intent);
			activity.finish();
			ActivityUtil.finishAnimation(activity);
		}
	}

	@Override
	public void onResult(Object data) {
		onComplete((Result) data);
	}
}
