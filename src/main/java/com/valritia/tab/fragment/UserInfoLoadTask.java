/*
 * Background task that fetches a member's detail for CircleHomeFragment and returns the Result.
 */
package com.valritia.tab.fragment;

import com.valritia.model.Member;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class UserInfoLoadTask extends AsyncCallbackTask {
	final CircleHomeFragment activity;

	UserInfoLoadTask(CircleHomeFragment fragment) {
		activity = fragment;
	}

	protected Result loadDetail(Member... members) {
		return members[0].fetchDetail();
	}

	@Override
	protected Object doInBackground(Object... args) {
		// Needs the argument array to be a Member[]; only the first member is used.
		return loadDetail((Member[])args);
	}
}
