package com.valritia.adapter;

import android.content.Intent;

import com.valritia.model.Growth;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.BroadcastUtil;

class UploadCallback extends TaskCallback {
	final GrowthAdapter adapter;
	private final Growth growth;

	UploadCallback(GrowthAdapter adapter, AsyncCallbackTask task, Growth growth) {
		super(task);
		this.adapter = adapter;
		this.growth = growth;
	}

	/**
	 * The growth's upload status decides the outcome, not the Result. Success broadcasts the
	 * growth's local id, and failure redraws the list so the failed label shows.
	 */
	public void handleResult(Result ret) {
		Intent intent = new Intent();
		intent.putExtra("gid", growth.getLocalId());
		if (growth.isUploaded()) {
			intent.setAction("com.valritia.growthUploadingSuccess");
			BroadcastUtil.sendBroadcast(adapter.context, intent);
		} else if (growth.isUploadFailed()) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResult(Object ret) {
		handleResult((Result) ret);
	}
}
