/*
 * Handles clicks on a growth row's comment block and action bar. A growth whose upload failed gets
 * a dialog offering to resend or delete it instead, answered by RetryDeleteCallback.
 */
package com.valritia.adapter;

import android.view.View;

import com.valritia.R;
import com.valritia.listener.ActionCallback;
import com.valritia.model.Growth;
import com.valritia.util.DialogUtils;

class GrowthActionListener implements View.OnClickListener {
	int pos;
	final GrowthAdapter adapter;

	public GrowthActionListener(GrowthAdapter adapter, int pos) {
		this.adapter = adapter;
		this.pos = pos;
	}

	@Override
	public void onClick(View v) {
		Growth growth = (Growth) adapter.items.get(pos);
		// A failed upload takes precedence over the clicked view's id, so either view offers the
		// retry-or-delete choice.
		if (growth.isUploadFailed()) {
			ActionCallback callback = new RetryDeleteCallback(this, growth);
			DialogUtils
					.showTitledDialog(adapter.context, "重新发送 或者 删除？",
							"重发", "删除", callback).show();
		} else {
			// Both ids open the detail; openDetail itself ignores growths that are not yet
			// uploaded, and other ids do nothing.
			switch (v.getId()) {
			case R.id.comment_block: {
				adapter.openDetail(pos);
				break;
			}
			case R.id.action_bar: {
				adapter.openDetail(pos);
				break;
			}
			}
		}
	}
}
