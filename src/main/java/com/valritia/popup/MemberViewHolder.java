/*
 * Caches a member row's avatar and three text views so recycled rows can skip findViewById. It
 * also keeps the adapter that created it.
 */
package com.valritia.popup;

import android.widget.TextView;

import com.valritia.view.AvatarView;

class MemberViewHolder {
	AvatarView avatar;
	TextView nameText, subtitle, detail;
	final MemberSearchAdapter adapter;

	MemberViewHolder(MemberSearchAdapter memberSearchAdapter) {
		super();
		this.adapter = memberSearchAdapter;
	}
}
