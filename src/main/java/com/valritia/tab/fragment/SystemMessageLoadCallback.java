/*
 * Finishes a system-message load. It closes the loading dialog and ends the refresh or load-more
 * indicator. On success it sorts the fragment's messages and hands over to loadCache.
 */
package com.valritia.tab.fragment;

import android.app.Dialog;

import com.valritia.model.SystemMsgList;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

class SystemMessageLoadCallback extends TaskCallback<Result> {

	private final Dialog dialog;
	private final boolean refresh;
	final SystemMessageFragment fragment;

	SystemMessageLoadCallback(SystemMessageFragment fragment, AsyncCallbackTask task,
                                     Dialog dialog, boolean refresh) {
		super(task);
		this.fragment = fragment;
		this.dialog = dialog;
		this.refresh = refresh;
	}

	@Override
	public void onResult(Result res) {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (refresh) {
			fragment.pullDownView.notifyDidRefresh();
		}

		if (res.isFailure()) {
			if (!refresh) {
				fragment.pullDownView.notifyDidLoadMore();
			}
			return;
		}

		SystemMsgList msgs = (SystemMsgList) res.getData();
		fragment.dataManager.sortDescending();
		// The fetched list is only checked for emptiness. An empty load-more marks the last
		// message first, which makes showList stop offering more.
		if (msgs.isEmpty() == true && !refresh) {
			fragment.dataManager.getLastMessage().setFirst(true);
		}
		fragment.loadCache(refresh);
	}
}
