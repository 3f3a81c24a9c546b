/*
 * Holds the views of one comment row; GrowthCommentAdapter fills them once when it inflates the
 * row and reuses them through the row's tag.
 */
package com.valritia;

import android.widget.TextView;

import com.valritia.view.AvatarView;

class DetailCommentViewHolder {
    AvatarView avatarView;
    TextView nameView;
    TextView timeView;
    TextView contentView;
    TextView replyView;
    final GrowthDetailActivity activity;

    DetailCommentViewHolder(GrowthDetailActivity activity) {
        this.activity = activity;
    }
}
