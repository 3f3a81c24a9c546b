/*
 * Fetches verification entries into CircleVerifyActivity.memberList in the background.
 */
package com.valritia.activity;

import com.valritia.b.result.Result;
import com.valritia.model.DynamicList;
import com.valritia.task.AsyncCallbackTask;

class CircleVerifyLoadTask extends AsyncCallbackTask {
	
	final CircleVerifyActivity activity;
	private final boolean isRefresh;

	CircleVerifyLoadTask(CircleVerifyActivity activity, boolean isRefresh) {
		this.activity = activity;
		this.isRefresh = isRefresh;
	}

	protected Result request(Void... params) {
		DynamicList list = activity.memberList;
		
		// An empty list loads the latest entries whatever isRefresh says; otherwise a refresh
		// loads from 0 up to the last entry's id and a load-more loads from the first entry's id.
		if (list.size()>0) {
			if (isRefresh) {
				return list.loadRange(0, list.getLast().getId());
			} else {
				return list.loadFrom(list.getFirst().getId());
			}
		} else {
			return list.loadLatest();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return request((Void[]) params);
	}

}
