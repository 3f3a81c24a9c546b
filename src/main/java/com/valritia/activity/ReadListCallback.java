/*
 * Finishes a read list load. It closes an optional dialog and stops the pull-down refresh on
 * either outcome. On success it passes the "items" list from the MapResult to showReads unchanged;
 * on failure it shows a load-failure toast.
 */
package com.valritia.activity;

import android.app.Dialog;
import android.widget.Toast;

import com.valritia.model.GrowthReadItem;
import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.ActivityUtil;

import java.util.List;

class ReadListCallback extends TaskCallback {
	final GrowthReadListActivity activity;
	private final Dialog dialog;

	ReadListCallback(GrowthReadListActivity activity, AsyncCallbackTask task,
			Dialog dialog) {
		super(task);
		this.activity = activity;
		this.dialog = dialog;
	}

	public void handleResult(Result result) {
		if (dialog != null) {
			dialog.dismiss();
		}
		activity.pullDownView.onRefreshComplete();
		if (result.isSuccess()) {
			List<GrowthReadItem> items = (List<GrowthReadItem>) ((MapResult) result)
					.getValue("items");
			// Unlike the enrollment list, the items are shown in the order received, without
			// sorting.
			this.activity.showReads(items);
		} else {
			ActivityUtil.showToast("加载数据失败！", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onResult(Object result) {
		handleResult((Result) result);
	}
}
