/*
 * Cached views of one member row, stored in the row's tag by CircleMemberAdapter: avatar, name,
 * nickname, remark, icon and section header.
 */
package com.valritia;

import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.view.AvatarView;

class MemberViewHolder {

    AvatarView avatar;
    TextView name;
    TextView nickname;
    TextView remark;
    ImageView icon;
    TextView section;
    final CircleMemberAdapter adapter;

    MemberViewHolder(CircleMemberAdapter circlememberadapter) {
        adapter = circlememberadapter;
    }
}
