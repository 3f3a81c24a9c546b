/*
 * Caches one read row's avatar, name, time and hidden summary views, kept in the row's tag.
 */
package com.valritia.activity;

import android.widget.TextView;

import com.valritia.view.AvatarView;

class ReadViewHolder {
	AvatarView avatar;
	TextView nameText;
	TextView hiddenView;
	TextView timeText;
	final ReadListAdapter adapter;

	ReadViewHolder(ReadListAdapter adapter) {
		this.adapter = adapter;
	}
}
