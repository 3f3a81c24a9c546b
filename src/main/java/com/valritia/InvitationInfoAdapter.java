/*
 * Feeds a list view with the contact fields in InvitationInfoActivity.infoItems, one row per
 * ContactDetail. The adapter keeps no list of its own, so every call reads the activity's current
 * list, and the view must be notified after that list changes. Each row is inflated once, and its
 * child views are cached in an InvitationInfoViewHolder stored as the row's tag.
 */
package com.valritia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritia.model.ContactDetail;
import com.valritia.model.enums.ContactFieldType;
import com.valritia.model.enums.Gender;
import com.valritia.util.ImageLoadHelper;
import com.valritia.util.StringHelper;
import com.valritia.view.CircularImage;

class InvitationInfoAdapter extends BaseAdapter {
    final InvitationInfoActivity activity;

    InvitationInfoAdapter(InvitationInfoActivity activity) {
        this.activity = activity;
    }

    public int getCount() {
        return this.activity.infoItems.size();
    }

    public Object getItem(int position) {
        return this.activity.infoItems.get(position);
    }

    /**
     * The row id is the ContactDetail's own id, not its position.
     */
    public long getItemId(int position) {
        return this.activity.infoItems.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        InvitationInfoViewHolder holder;
        // A recycled row already carries its holder in its tag. Only a new row is inflated and has
        // its child views looked up.
        if (convertView == null) {
            holder = new InvitationInfoViewHolder(this);
            convertView = LayoutInflater.from(this.activity.context).inflate(R.layout.im_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.field);
            holder.valueView = (TextView) convertView.findViewById(R.id.value);
            holder.avatarView = (CircularImage) convertView.findViewById(R.id.avatar);
            holder.divider = convertView.findViewById(R.id.divide3);
            convertView.setTag(holder);
        } else {
            holder = (InvitationInfoViewHolder) convertView.getTag();
        }
        ContactDetail item = this.activity.infoItems.get(position);
        holder.nameView.setText(new StringBuilder(String.valueOf(ContactFieldType.toLabel(item.getFieldType()))).append(":").toString());
        // Avatar rows hide the text value and load a 160 by 160 thumbnail, built from the stored
        // value, into the round image, passing default_avatar as well.
        if (item.getFieldType() == ContactFieldType.D_AVATAR) {
            holder.valueView.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.VISIBLE);
            ImageLoadHelper.displayImage(StringHelper.buildThumbnailUrl(item.getValue(), 160, 160), holder.avatarView, R.drawable.default_avatar);
        } else if (item.getFieldType() == ContactFieldType.D_GENDAR) {
            holder.valueView.setVisibility(View.VISIBLE);
            holder.valueView.setText(Gender.toLabel(Gender.parse(item.getValue())));
            holder.avatarView.setVisibility(View.GONE);
        } else {
            holder.valueView.setVisibility(View.VISIBLE);
            holder.avatarView.setVisibility(View.GONE);
            holder.valueView.setText(item.getValue());
        }
        // Only the first row shows the divider.
        if (position > 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
