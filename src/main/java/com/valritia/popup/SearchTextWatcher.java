/*
 * Runs a member search each time the search box text changes and writes the outcome into the owner
 * popup's fields. Empty input removes the icon, greys the container and empties the results. Other
 * input shows a cancel icon, queries through CircleMembers and swaps in the new result list.
 */
package com.valritia.popup;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import com.valritia.R;
import com.valritia.db.DbManager;
import com.valritia.model.CircleMembers;

class SearchTextWatcher implements TextWatcher {
	final MemberSearchPopup owner;

	SearchTextWatcher(MemberSearchPopup memberSearchPopup) {
		super();
		this.owner = memberSearchPopup;
	}

	@Override
	public void afterTextChanged(Editable e) {
		// The input is lower-cased before searching.
		String input = e.toString().toLowerCase();
		if (input.length() == 0) {
			// clear the results
			owner.searchInput.setCompoundDrawables(null, null, null, null);
			owner.containerLayout.setBackgroundColor(owner.context
					.getResources().getColor(R.color.grey));
			owner.results.clear();
			owner.adapter.notifyDataSetChanged();
		} else {
			Drawable dr = owner.context.getResources().getDrawable(
					R.drawable.ic_action_cancel);
			// setCompoundDrawables uses the drawable's bounds, so they are first set to its
			// minimum size.
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());

			// Set the icon on the right of the search box
			owner.searchInput.setCompoundDrawables(null, null, dr, null);

			CircleMembers cm = new CircleMembers(0);
			cm.search(input, DbManager.getDatabase(1));
			cm.load();
			// The results field is replaced rather than filled, and the adapter reads the new list
			// through owner.
			owner.results = cm.getMembers();
			// The background turns white only when there are results. An empty result keeps
			// whatever colour the container already had.
			if (owner.results.size() > 0) {
				owner.containerLayout.setBackgroundColor(Color.WHITE);
			}
			// The first non-empty search creates and attaches the adapter, and later searches only
			// refresh it.
			if (owner.adapter == null) {
				owner.adapter = new MemberSearchAdapter(owner);
				owner.resultList.setAdapter(owner.adapter);
			} else {
				owner.adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
