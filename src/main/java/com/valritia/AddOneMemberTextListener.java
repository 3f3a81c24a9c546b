/*
 * Copies the text picked from a popup list into the activity's typeTxt field, replacing whatever
 * it held.
 */
package com.valritia;

import com.valritia.popup.OnItemSelectedListener;

class AddOneMemberTextListener implements OnItemSelectedListener {
	final AddOneMemberActivity activity;

	AddOneMemberTextListener(AddOneMemberActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onItemSelected(String text) {
		activity.typeTxt.setText(text);
	}
}
