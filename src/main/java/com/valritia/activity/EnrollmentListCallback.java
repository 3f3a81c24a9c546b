/*
 * Finishes an enrollment list load. It closes an optional dialog and ends the pull-down refresh.
 * On success it sorts the returned items and passes them to showEnrollments; on failure it shows a
 * load-error toast.
 */
package com.valritia.activity;

import android.app.Dialog;
import android.widget.Toast;

import com.valritia.model.GrowthEnrollmentItem;
import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.ActivityUtil;

import java.util.Collections;
import java.util.List;

class EnrollmentListCallback extends TaskCallback {
	final GrowthEnrollmentListActivity activity;
	private final Dialog dialog;

	EnrollmentListCallback(GrowthEnrollmentListActivity activity,
			AsyncCallbackTask task, Dialog dialog) {
		super(task);
		this.activity = activity;
		this.dialog = dialog;
	}

	public void handleResult(Result result) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// The refresh indicator is stopped on both outcomes.
		activity.pullDownView.onRefreshComplete();
		if (result.isSuccess()) {
			List<GrowthEnrollmentItem> items = (List<GrowthEnrollmentItem>) ((MapResult) result)
					.getValue("items");
			// The list from the result is sorted in place with the comparator chosen by false,
			// before showEnrollments sees it.
			Collections.sort(items, GrowthEnrollmentItem.comparator(false));
			this.activity.showEnrollments(items);
		} else {
			ActivityUtil.showToast("加载数据失败！", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onResult(Object result) {
		handleResult((Result) result);
	}
}
