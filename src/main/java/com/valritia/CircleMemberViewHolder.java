/*
 * Caches one member-select row's child views plus the Member bound to it, so a recycled row can be
 * rebound and its member read back from the view tag.
 */
package com.valritia;

import android.widget.CheckBox;
import android.widget.TextView;

import com.valritia.model.Member;
import com.valritia.view.AvatarView;

public class CircleMemberViewHolder {
    final CircleMemberSelectAdapter adapter;
    TextView nameView;
    AvatarView avatarView;
    TextView secondaryView;
    TextView detailView;
    CheckBox checkBox;
    TextView headerView;
    Member user;//该联系人对象

    public CircleMemberViewHolder(CircleMemberSelectAdapter adapter) {
        this.adapter = adapter;
    }
}
