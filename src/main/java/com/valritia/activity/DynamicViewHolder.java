/*
 * Caches the avatar, name, summary and time views of one dynamic row, kept in the row's tag.
 */
package com.valritia.activity;

import android.widget.TextView;

import com.valritia.view.AvatarView;

class DynamicViewHolder {
	AvatarView avatar;
	TextView nameText;
	TextView summaryText;
	TextView timeText;
	final DynamicListAdapter adapter;

	DynamicViewHolder(DynamicListAdapter adapter) {
		this.adapter = adapter;
	}
}
