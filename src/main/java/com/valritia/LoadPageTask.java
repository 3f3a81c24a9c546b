/*
 * Chooses which comment page to fetch for the comments screen from the fromLatest flag and the
 * data source's current state, then returns the Result of that call.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class LoadPageTask extends AsyncCallbackTask<Void, Void, Result> {
	final GrowthCommentsActivity activity;
	private final boolean fromLatest;

	LoadPageTask(GrowthCommentsActivity activity, boolean fromLatest) {
		this.activity = activity;
		this.fromLatest = fromLatest;
	}

	@Override
	protected Result doInBackground(Void... params) {
		Result r = null;
		// Older direction: an empty source fetches the latest page first. Otherwise it loads
		// entries between 0 and the oldest stored timestamp.
		if (!fromLatest) {
			// 取旧数据
			if (activity.dataSource.size() == 0) {
				r = activity.dataSource.fetchLatest();
			}
			else {
				long smallest = activity.dataSource.getOldest().getTimestamp();
				r = activity.dataSource.loadOlder(0, smallest);
			}
		}
		else {
			// 取新数据
			if (activity.dataSource.getLastUpdate() > 0) {
				long smallest = activity.dataSource.getLastUpdate();
				r = activity.dataSource.loadNewer(smallest);
			}
			else {
				if (activity.dataSource.size() == 0) {
					r = activity.dataSource.fetchLatest();
				}
				else {
					long largest = activity.dataSource.getNewest().getTimestamp();
					r = activity.dataSource.loadNewer(largest);
				}
			}
		}
		return r;
	}
}
