/*
 * Caches one history row's avatar and three text views so ContactHistoryAdapter can refill a
 * recycled row without lookups.
 */
package com.valritia.activity;

import android.widget.TextView;

import com.valritia.view.AvatarView;

/**
 * @ClassName: ContactHistoryViewHolder
 * @Description:已联系人列表的每一个item
 */
class ContactHistoryViewHolder {
	final ContactHistoryAdapter owner;
	AvatarView avatarView;
	TextView nameView, detailView, sourceView;

	ContactHistoryViewHolder(ContactHistoryAdapter owner) {
		this.owner = owner;
	}
}
