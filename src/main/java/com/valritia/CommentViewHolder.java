/*
 * Keeps the avatar, name, time and content views of one comment_item row, stored in the view tag
 * for reuse by CommentsAdapter.
 */
package com.valritia;

import android.widget.TextView;

import com.valritia.view.AvatarView;
import com.valritia.view.MyTextView;

class CommentViewHolder {
	final GrowthCommentsActivity activity;
	AvatarView avatar;
	TextView nameText;
	TextView timeText;
	MyTextView contentText;

	CommentViewHolder(GrowthCommentsActivity activity) {
		this.activity = activity;
	}
}
