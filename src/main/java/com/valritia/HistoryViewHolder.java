/*
 * Caches one history row's views: the author name, the time, the field label, the text value and
 * the circular avatar.
 */
package com.valritia;

import android.widget.TextView;

import com.valritia.view.CircularImage;

class HistoryViewHolder {
	final HistoryAdapter adapter;
	TextView nameView;
	TextView timeView;
	TextView labelView;
	TextView contentView;
	CircularImage avatarView;

	HistoryViewHolder(HistoryAdapter adapter) {
		this.adapter = adapter;
	}
}
