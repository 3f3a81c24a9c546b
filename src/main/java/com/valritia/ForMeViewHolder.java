/*
 * Holds the avatar, name, time and content views of one comment_item3 row for reuse by
 * ForMeCommentsAdapter.
 */
package com.valritia;

import android.widget.TextView;

import com.valritia.view.AvatarView;

class ForMeViewHolder {
	final GrowthCommentsForMeActivity activity;
	AvatarView avatar;
	TextView nameText;
	TextView timeText;
	TextView contentText;

	ForMeViewHolder(GrowthCommentsForMeActivity activity) {
		this.activity = activity;
	}
}
