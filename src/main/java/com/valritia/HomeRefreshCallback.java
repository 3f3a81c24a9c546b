package com.valritia;

import android.os.Message;

import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

import java.util.List;

class HomeRefreshCallback extends TaskCallback {

	private final List circles;
	final HomeActivity activity;

	HomeRefreshCallback(HomeActivity activity, AsyncCallbackTask task, List circles) {
		super(task);
		this.activity = activity;
		this.circles = circles;
	}

	/**
	 * Reports a finished request with message 0 and clears the exchange flag before anything else.
	 */
	public void onRefreshDone(Integer count) {
		activity.handler.sendEmptyMessage(0);
		activity.exchangeRequested = false;
		count.intValue();
		// Circles are passed on for syncing with message 5 only when the list is non-empty. The
		// list must not be null.
		if (circles.size() > 0) {
			Message msg = activity.handler.obtainMessage(5);
			msg.obj = circles;
			activity.handler.sendMessage(msg);
		}
	}

	@Override
	public void onResult(Object result) {
		onRefreshDone((Integer) result);
	}
}
