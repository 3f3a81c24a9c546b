/*
 * Chooses which page of comments-for-me to fetch, based on what commentsData already holds and on
 * the latest flag.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class LoadForMeTask extends AsyncCallbackTask<Void, Void, Result> {
	final GrowthCommentsForMeActivity activity;
	private final boolean latest;

	LoadForMeTask(GrowthCommentsForMeActivity activity, boolean latest) {
		this.activity = activity;
		this.latest = latest;
	}

	@Override
	protected Result doInBackground(Void... params) {
		// An empty store fetches the latest page. Otherwise, latest loads entries newer than the
		// newest timestamp, and older loads those below the oldest timestamp with a lower bound of
		// 0.
		if (activity.commentsData.size() <= 0) {
			return activity.commentsData.fetchLatest();
		} else {
			long smallest = 0;
			if (latest) {
				long largest = activity.commentsData.getNewest().getTimestamp();
				return activity.commentsData.loadNewer(largest);
			} else
				return activity.commentsData.loadOlder(smallest, activity.commentsData.getOldest().getTimestamp());
		}
	}
}
