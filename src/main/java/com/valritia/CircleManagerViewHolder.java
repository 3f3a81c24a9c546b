/*
 * Holds the child views of one circle-manager row so CircleManagerAdapter can rebind a recycled
 * row without repeated findViewById lookups.
 */
package com.valritia;

import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.view.AvatarView;

class CircleManagerViewHolder {
    final CircleManagerAdapter adapter;
    TextView nameView;
    AvatarView avatarView;
    TextView subtitleView;
    TextView detailView;
    ImageView deleteButton;
    TextView headerView;//头部

    CircleManagerViewHolder(CircleManagerAdapter adapter) {
        this.adapter = adapter;
    }
}
