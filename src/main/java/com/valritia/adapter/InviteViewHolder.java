/*
 * Holds the views of one invite row for CircleMemberSummaryAdapter, together with a reference to
 * that adapter.
 */
package com.valritia.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valritia.view.AvatarView;

class InviteViewHolder {
	final CircleMemberSummaryAdapter owner;
	AvatarView avatar;
	TextView nameView, timeView, tagView, countView, contentView, gainView;
	View divider;
	Button actionButton;

	InviteViewHolder(CircleMemberSummaryAdapter owner) {
		this.owner = owner;
	}
}
