/*
 * Holds the views of one growth row, found once at inflation. Note that moreButton holds the
 * comment block view, likeButton the like block and creditView the like or participant count, as
 * getView assigns them.
 */
package com.valritia.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valritia.view.AvatarView;
import com.valritia.view.GrowthImgGridView;

class GrowthViewHolder {
	final GrowthAdapter adapter;
	AvatarView avatar;
	TextView nameView, timeView, contentView, titleView, creditView,
			countView, noticeView, sentText, progressLabel, failedText,
			deleteText;
	GrowthImgGridView imageGrid;
	LinearLayout moreButton, likeButton, actionBar, statusContainer;
	ImageView likeIcon;
	ProgressBar progressBar;

	GrowthViewHolder(GrowthAdapter adapter) {
		this.adapter = adapter;
	}
}
