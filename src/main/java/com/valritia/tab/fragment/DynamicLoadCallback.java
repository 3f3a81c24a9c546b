/*
 * Passes a finished feed load result, together with the refresh flag given at construction,
 * straight to CircleFeedFragment.onLoadResult; it handles nothing itself.
 */
package com.valritia.tab.fragment;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

class DynamicLoadCallback extends TaskCallback<Result> {
	final CircleFeedFragment fragment;
	private final boolean refresh;

	DynamicLoadCallback(CircleFeedFragment fragment, AsyncCallbackTask task,
                               boolean refresh) {
		super(task);
		this.fragment = fragment;
		this.refresh = refresh;
	}

	public void onResult(Result result) {
		fragment.onLoadResult(result,refresh);
	}
}
