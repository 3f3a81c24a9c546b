/*
 * Chooses the system-message fetch. A refresh asks for messages since the stored time record. A
 * load-more fetches everything when none are held; otherwise it fetches the range from 0 to the
 * timestamp of the last message in the sorted list.
 */
package com.valritia.tab.fragment;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class SystemMessageLoadTask extends AsyncCallbackTask<Void, Void, Result> {
	private final boolean refresh;
	final SystemMessageFragment fragment;

	SystemMessageLoadTask(SystemMessageFragment fragment, boolean refresh) {
		this.fragment = fragment;
		this.refresh = refresh;
	}

	@Override
	protected Result doInBackground(Void... params) {
		if (!refresh) {
			if (fragment.dataManager.size() == 0)
				return fragment.dataManager.fetchAll();

			long start = 0;
			long end = fragment.dataManager.getLastMessage().getTimestamp();
			return fragment.dataManager.fetchRange(start, end);
		} else {
			long t = fragment.dataManager.getTimeRecord();
			return fragment.dataManager.fetchSince(t);
		}
	}
}
