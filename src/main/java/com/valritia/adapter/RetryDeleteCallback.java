/*
 * Answers the retry-or-delete dialog for a growth whose upload failed. Confirm resends: it marks
 * the growth uploading, redraws so the progress bar shows, and starts a new upload. Cancel
 * deletes: it marks the growth DEL, writes it to database 2, removes the row and redraws.
 */
package com.valritia.adapter;

import com.valritia.db.DbManager;
import com.valritia.listener.ActionCallback;
import com.valritia.model.Growth;
import com.valritia.model.SyncState;
import com.valritia.model.UploadStatus;

class RetryDeleteCallback implements ActionCallback {
	final GrowthActionListener listener;
	private final Growth growth;

	RetryDeleteCallback(GrowthActionListener listener, Growth growth) {
		this.listener = listener;
		this.growth = growth;
	}

	@Override
	public void onConfirm() {
		// The status is set before the redraw, so the row shows the progress bar at once.
		growth.setUploadStatus(UploadStatus.UPLOADING);
		listener.adapter.notifyDataSetChanged();
		listener.adapter.refreshGgrowth(growth);
	}

	@Override
	public void onCancel() {
		growth.setSyncState(SyncState.DEL);
		growth.write(DbManager.getDatabase(2));
		// Removes by the index captured in the listener when its row was bound.
		listener.adapter.items.remove(listener.pos);
		listener.adapter.notifyDataSetChanged();
	}
}
