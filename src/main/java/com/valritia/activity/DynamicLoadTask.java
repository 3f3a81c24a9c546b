/*
 * Reloads the activity's dynamicList when the task runs, choosing the range to fetch from what the
 * list already holds.
 */
package com.valritia.activity;

import com.valritia.b.result.Result;
import com.valritia.model.DynamicList;
import com.valritia.task.AsyncCallbackTask;

/**
 * @ClassName: DynamicLoadTask
 * @Description: 动态加载
 */
class DynamicLoadTask extends AsyncCallbackTask {
	final DynamicActivity activity;
	private final boolean showAll;

	DynamicLoadTask(DynamicActivity activity, boolean all) {
		this.activity = activity;
		showAll = all;
	}

	protected Result loadDynamics(Void... params) {
		DynamicList dynamics = activity.dynamicList;
		// With items present, showAll reloads from 0 up to the last item's id, otherwise only from
		// the first item's id onward; an empty list falls back to the latest batch.
		if (dynamics.size() > 0) {
			if (showAll) {
				return dynamics.loadRange(0L, dynamics.getLast().getId());
			} else {
				return dynamics.loadFrom((long) dynamics.getFirst().getId());
			}
		}
		return dynamics.loadLatest();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadDynamics((Void[]) params);
	}

}
