/*
 * Completes the deletion of one enrollment. On success it may persist the growth, removes the
 * matching item from the activity's list and refreshes the adapter. It then broadcasts the
 * growth's counts under the refreshGrowthPraiseCount action. On failure it shows a toast.
 */
package com.valritia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.valritia.db.DbManager;
import com.valritia.model.Growth;
import com.valritia.model.GrowthEnrollmentItem;
import com.valritia.model.SyncState;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;

import java.util.Iterator;

class EnrollmentDeleteCallback extends TaskCallback {
	final GrowthEnrollmentListActivity activity;
	private final Dialog dialog;
	private final int itemId;

	EnrollmentDeleteCallback(GrowthEnrollmentListActivity activity,
			AsyncCallbackTask task, Dialog dialog, int itemId) {
		super(task);
		this.activity = activity;
		this.dialog = dialog;
		this.itemId = itemId;
	}

	public void handleResult(Result result) {
		// Unlike the other callbacks here, the dialog is dismissed without a null check, so the
		// caller must supply one.
		dialog.dismiss();
		if (result.isSuccess()) {
			// The growth is written to database 2 only when its sync state is UPDATE.
			if (activity.growth.getSyncState() == SyncState.UPDATE) {
				activity.growth.write(DbManager.getDatabase(2));
			}
			Iterator<GrowthEnrollmentItem> iter = activity.enrollments
					.iterator();
			// Only the first item whose enrollment id equals itemId is removed. The loop breaks
			// right after the removal, so the iterator is never advanced over the changed list. If
			// no id matches, the list and the adapter stay as they are.
			while (iter.hasNext()) {

				GrowthEnrollmentItem growthEnrollmentItem = iter.next();
				if (itemId == growthEnrollmentItem.getEnrollmentId()) {
					activity.enrollments.remove(growthEnrollmentItem);
					activity. adapter.notifyDataSetChanged();
					break;
				}
			}

			// The broadcast carries a fresh Growth built from growthId and the growth's id, with
			// the three counts copied as they now stand; this callback does not change those
			// counts.
			Growth mGrowth = new Growth(activity.growthId, activity.growth.getId());

			mGrowth.setPraiseCount(activity.growth.getPraiseCount());
			mGrowth.setCommentCount(activity.growth.getCommentCount());
			mGrowth.setEnrollCount(activity.growth.getEnrollCount());
			Bundle bundle = new Bundle();
			bundle.putSerializable("growth", mGrowth);
			Intent mIntent = new Intent(
					"com.valritia.refreshGrowthPraiseCount");
			mIntent.putExtras(bundle);
			BroadcastUtil.sendBroadcast(activity.context, mIntent);

		
		} else {
			ActivityUtil.showToast("无法取消！", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onResult(Object result) {
		handleResult((Result) result);
	}
}
