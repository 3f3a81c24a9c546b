/*
 * Calls changeEnrollment on activity.growth in the background, with a page number and an
 * includeHidden flag fixed when the task is built.
 */
package com.valritia.activity;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class EnrollmentPageTask extends AsyncCallbackTask {
	final GrowthEnrollmentListActivity activity;
	private final int page;
	private final boolean includeHidden;

	EnrollmentPageTask(GrowthEnrollmentListActivity activity, int page,
			boolean includeHidden) {
		this.activity = activity;
		this.page = page;
		this.includeHidden = includeHidden;
	}

	protected Result fetchPage(Void... params) {
		return this.activity.growth.changeEnrollment(this.page, this.includeHidden);
	}

	@Override
	protected Result doInBackground(Object... objects) {
		// The execute arguments are not used past the cast, which needs a Void[] array.
		return this.fetchPage((Void[]) objects);
	}
}
