/*
 * Toggles selection of all SMS entries, using the select-all button's own label as the state.
 */
package com.valritia.activity;

import android.view.View;

class MultiSmsSelectAllListener implements View.OnClickListener {
	final MultiSmsActivity activity;

	MultiSmsSelectAllListener(MultiSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View paramView) {
		// Any label other than the select-all text takes the deselect branch, so the label must
		// start as that text for the first tap to select.
		if ("全选".equals(this.activity.selectAllButton.getText())) {
			this.activity.selectAllButton.setText("取消全部");
			this.activity.selectAll();
		} else {
			this.activity.selectAllButton.setText("全选");
			this.activity.deselectAll();
		}
	}
}
