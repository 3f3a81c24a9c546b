/*
 * Holds the view references of one system-message row; SystemMessageAdapter fills them when the
 * row is inflated, keeps them as its tag, and hides tagView and iconView.
 */
package com.valritia.tab.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritia.view.AvatarView;

class SystemMessageViewHolder {
	AvatarView avatar;
	TextView nameView;
	TextView timeView;
	TextView contentView;
	LinearLayout replyLayout;
	TextView replyView;
	ImageView replyImage;
	TextView tagView;
	ImageView iconView;
	final SystemMessageFragment fragment;

	SystemMessageViewHolder(SystemMessageFragment fragment) {
		this.fragment = fragment;
	}
}
