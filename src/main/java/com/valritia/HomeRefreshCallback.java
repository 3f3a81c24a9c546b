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
	 * Clears the exchange flag first. The sync stored the circles' members, so the circles then take
	 * their counts from them; that check reports the finished request with message 0.
	 */
	public void onRefreshDone(Integer count) {
		activity.exchangeRequested = false;
		activity.fetchCircles(false);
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
