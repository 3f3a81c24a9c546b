/*
 * Holds the avatar and text views of one member row for CircleListAdapter.
 */
package com.valritia.adapter;

import android.widget.TextView;

import com.valritia.view.AvatarView;

class MemberViewHolder {
	final CircleListAdapter owner;
	AvatarView avatar;
	TextView nameView, timeView, contentView;

	MemberViewHolder(CircleListAdapter owner) {
		this.owner = owner;
	}
}
