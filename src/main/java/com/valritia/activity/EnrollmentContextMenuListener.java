/*
 * Builds the edit and delete context menu for an enrollment row, shown only to an admin or to the
 * item's own writer, and records which item was chosen.
 */
package com.valritia.activity;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.valritia.model.GrowthEnrollmentItem;

class EnrollmentContextMenuListener implements View.OnCreateContextMenuListener {
	final GrowthEnrollmentListActivity activity;

	EnrollmentContextMenuListener(GrowthEnrollmentListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu paramContextMenu,
			View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo) {
		// The adapter position is shifted down by one before indexing enrollments: a long press at
		// position 3 reads enrollments item 2 and stores 2 as selectedIndex.
		int position = ((AdapterView.AdapterContextMenuInfo) paramContextMenuInfo).position;
		if (this.activity.defaultEnroll.isAdmin()
				|| ((GrowthEnrollmentItem) this.activity.enrollments
						.get(position - 1)).getUid() == this.activity.uid) {
			// Item id 0 is edit and id 1 is delete; selectedIndex is set only when the menu is
			// shown.
			paramContextMenu.add(0, 0, 0, "编辑");
			paramContextMenu.add(0, 1, 0, "删除");
			this.activity.selectedIndex = (position - 1);
		}
	}
}
