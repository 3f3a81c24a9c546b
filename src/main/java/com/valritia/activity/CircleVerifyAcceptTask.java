/*
 * Background task that accepts a circle verification entry by calling accept on the first
 * CircleDynamic passed in, with the isAll flag fixed at construction.
 */
package com.valritia.activity;

import com.valritia.b.result.Result;
import com.valritia.model.CircleDynamic;
import com.valritia.task.AsyncCallbackTask;

class CircleVerifyAcceptTask extends AsyncCallbackTask {
	
	final CircleVerifyActivity activity;
	private final boolean isAll;

	CircleVerifyAcceptTask(CircleVerifyActivity activity, boolean isAll) {
		this.activity = activity;
		this.isAll = isAll;
	}

	protected Result request(CircleDynamic... params) {
		// Only the first entry is used; any further parameters are ignored.
		CircleDynamic info = params[0];
		return info.accept(isAll);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return request((CircleDynamic[]) params);
	}

}
