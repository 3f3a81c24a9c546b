/*
 * Caches the avatar view of one praise row so CommentsAvatarAdapter can reuse recycled rows.
 */
package com.valritia;

import com.valritia.view.AvatarView;

class AvatarViewHolder {
	final GrowthCommentsActivity activity;
	AvatarView avatar;

	AvatarViewHolder(GrowthCommentsActivity activity) {
		this.activity = activity;
	}
}
