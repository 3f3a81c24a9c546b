/*
 * Caches one enrollment row's avatar, name, content and time views; unlike the other holders it
 * refers to the activity.
 */
package com.valritia.activity;

import android.widget.TextView;

import com.valritia.view.AvatarView;

class EnrollmentViewHolder {
	AvatarView avatar;
	TextView nameText;
	TextView contentText;
	TextView timeText;
	final GrowthEnrollmentListActivity activity;

	EnrollmentViewHolder(GrowthEnrollmentListActivity activity) {
		this.activity = activity;
	}
}
