/*
 * Receives the result of a save task, casts it to Integer, dismisses the activity's progress
 * dialog if one exists, then tells the activity the sync finished; the count itself is not used.
 */
package com.valritia.activity;

import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

/**
 * @ClassName: ContactSaveTaskCallback
 * @Description:同步联系人结果回调
 */
class ContactSaveTaskCallback extends TaskCallback {
	final ContactSaveActivity activity;

	ContactSaveTaskCallback(ContactSaveActivity activity,
			AsyncCallbackTask task) {
		super(task);
		this.activity = activity;
	}

	public void onSaveFinished(Integer results) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

		activity.onSyncFinished();
	}

	@Override
	public void onResult(Object result) {
		onSaveFinished((Integer) result);
	}
}
