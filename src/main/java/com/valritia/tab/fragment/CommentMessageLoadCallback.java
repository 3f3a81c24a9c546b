/*
 * Handles the outcome of a comment-message load. It closes the loading dialog and ends the
 * pull-down refresh or load-more state. On success it reorders the fragment's messages and asks
 * the fragment to redraw them.
 */
package com.valritia.tab.fragment;

import android.app.Dialog;

import com.valritia.model.GrowthCommentList;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

class CommentMessageLoadCallback extends TaskCallback<Result> {
	private final Dialog dialog;
	private final boolean refresh;
	final CommentMessageFragment fragment;

	CommentMessageLoadCallback(CommentMessageFragment fragment, AsyncCallbackTask task,
                              Dialog dialog, boolean refresh) {
		super(task);
		this.fragment = fragment;
		this.dialog = dialog;
		this.refresh = refresh;
	}

	public void onResult(Result result) {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (refresh) {
			fragment.pullDownView.notifyDidRefresh();
		}

		// On failure a refresh has already been ended above, so only a load-more still needs its
		// footer state closed.
		if (result.isFailure()) {
			if (!refresh)
				fragment.pullDownView.notifyDidLoadMore();
			return;
		}
		GrowthCommentList msgs = (GrowthCommentList) result.getData();
		fragment.messageManager.sortDescending();
		if (msgs.isEmpty() == true && !refresh) {
			fragment.messageManager.last().setSelected(true);
		}
		fragment.refreshMessages(refresh);
	}
}
