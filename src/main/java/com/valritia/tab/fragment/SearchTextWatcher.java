/*
 * Filters CircleHomeFragment's member list as the search text changes. Trimmed non-empty text
 * shows a cancel icon, switches to search mode without the index and shows the members of
 * displayList that match. Empty text clears the icon, restores the index and reapplies the group
 * filter.
 */
package com.valritia.tab.fragment;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import com.valritia.R;
import com.valritia.model.Member;

import java.util.ArrayList;
import java.util.List;

class SearchTextWatcher implements TextWatcher {
	final CircleHomeFragment activity;

	SearchTextWatcher(CircleHomeFragment circleHomeFragment) {
		activity = circleHomeFragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Because of trimming, whitespace-only input such as two spaces counts as empty.
		String text = s.toString().trim();
		if (text.length() != 0) {
			/** Display cancel button **/
			Drawable img = activity.getResources().getDrawable(R.drawable.sort_cancel);
			// Bounds must be set because setCompoundDrawables draws with the drawable's own
			// bounds.
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			activity.searchEdit.setCompoundDrawables(null, null, img, null);
			/** Filter display **/
			List<Member> options = new ArrayList<Member>();
			for (Member m : (List<Member>) activity.displayList) {
				if (m.matches(text)) {
					options.add(m);
				}
			}
			activity.searching = true;
			activity.memberAdapter.setShowIndex(false);
			activity.showMembers(options);
		} else {
			activity.searching = false;
			/** Hide cancel button **/
			activity.searchEdit.setCompoundDrawables(null, null, null, null);
			activity.memberAdapter.setShowIndex(true);
            activity.filterByGroup();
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
