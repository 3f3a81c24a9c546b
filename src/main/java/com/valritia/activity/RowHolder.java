/*
 * Caches the views of one contact row, including its bottom divider, together with the
 * ContactAdapter that owns the row.
 */
package com.valritia.activity;

import android.view.View;
import android.widget.TextView;

import com.valritia.view.AvatarView;

/**
 * @ClassName: RowHolder
 * @Description:联系人列表的每一个条目
 */
class RowHolder {
	final ContactAdapter adapter;
	AvatarView avatarView;
	TextView titleView;
	TextView subtitleView;
	TextView timeView;
	TextView sourceView;
	View divider;// 条目下划线
	
	RowHolder(ContactAdapter adapter) {
		this.adapter = adapter;
	}
}
