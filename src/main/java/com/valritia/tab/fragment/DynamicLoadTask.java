/*
 * Loads a range of feed data for CircleFeedFragment. The start and end page numbers given at
 * construction are each wrapped in a GrowthDate built against the fragment's dataManager, and the
 * pair goes to dataManager.fetchRange, whose Result is the task's output.
 */
package com.valritia.tab.fragment;

import com.valritia.model.GrowthDate;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class DynamicLoadTask extends AsyncCallbackTask<Void, Void, Result> {
	private final int startPage;
	private final int endPage;
	final CircleFeedFragment fragment;

	DynamicLoadTask(CircleFeedFragment fragment, int startPage, int endPage) {
		this.fragment = fragment;
		this.startPage = startPage;
		this.endPage = endPage;
	}

	protected Result doInBackground(Void... params) {
		GrowthDate startDate = new GrowthDate(fragment.dataManager, startPage);
		GrowthDate endDate = new GrowthDate(fragment.dataManager, endPage);
		return fragment.dataManager.fetchRange(startDate,endDate);
	}
}
