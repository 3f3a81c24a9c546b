/*
 * Caches the child views of one invitation-info row, so InvitationInfoAdapter.getView can refill
 * recycled rows without repeated findViewById lookups.
 */
package com.valritia;

import android.view.View;
import android.widget.TextView;

import com.valritia.view.CircularImage;

class InvitationInfoViewHolder {
    final InvitationInfoAdapter adapter;
    CircularImage avatarView;
    View divider;
    TextView nameView;
    TextView valueView;

    InvitationInfoViewHolder(InvitationInfoAdapter adapter) {
        this.adapter = adapter;
    }
}
