/*
 * Caches the view references of one comment row, so GrowthAdapter finds them only when the row is
 * first inflated; the adapter fills these fields and stores the holder as the row's tag.
 */
package com.valritia.tab.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritia.view.AvatarView;

class GrowthViewHolder{
	AvatarView avatar;
	LinearLayout container;
	TextView nameView;
	TextView timeView;
	TextView contentView;
	LinearLayout replyLayout;
	TextView replyView;
	ImageView replyImage;
	TextView sourceView;
	ImageView iconView;
	final CommentMessageFragment fragment;

	GrowthViewHolder(CommentMessageFragment fragment) {
		this.fragment = fragment;
	}
}
