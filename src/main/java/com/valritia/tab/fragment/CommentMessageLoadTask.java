/*
 * Chooses which comment fetch to run against the fragment's messageManager. A refresh fetches from
 * the last sync time. A load-more fetches the first page when no messages are held yet; otherwise
 * it fetches the range from 0 up to the timestamp of the last held message.
 */
package com.valritia.tab.fragment;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class CommentMessageLoadTask extends AsyncCallbackTask<Void, Void, Result> {
	private final boolean refresh;
	final CommentMessageFragment fragment;

	CommentMessageLoadTask(CommentMessageFragment fragment, boolean refresh) {
		this.fragment = fragment;
		this.refresh = refresh;
	}

	@Override
	protected Result doInBackground(Void... params) {
		if (!refresh) {
			if (fragment.messageManager.size() == 0)
				return fragment.messageManager.fetchFirstPage();

			long start = 0;
			long end = fragment.messageManager.last().getTimestamp();
			return fragment.messageManager.fetchComments(start, end);
		} else {
			long t = fragment.messageManager.getLastSyncTime();
			return fragment.messageManager.fetchCommentsFrom(t);
		}
	}
}
