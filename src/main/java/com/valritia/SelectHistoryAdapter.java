/*
 * Shows SelectHistoryActivity's history entries as checkable rows. Each row names the entry's
 * owner, labels the field, and shows the value as an avatar thumbnail, a gender label or plain
 * text. The checkbox is ticked from the activity's parallel selected list. Counts and items come
 * straight from the activity's lists, so selected must be at least as long as history.
 */
package com.valritia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valritia.model.HistoryItem;
import com.valritia.model.Member;
import com.valritia.model.enums.ContactFieldType;
import com.valritia.model.enums.Gender;
import com.valritia.db.DbManager;
import com.valritia.util.ImageLoadHelper;
import com.valritia.util.StringHelper;
import com.valritia.view.CircularImage;

class SelectHistoryAdapter extends BaseAdapter {
    final SelectHistoryActivity activity;

    SelectHistoryAdapter(SelectHistoryActivity activity) {
        this.activity = activity;
    }

    public int getCount() {
        return this.activity.history.size();
    }

    public Object getItem(int position) {
        return this.activity.history.get(position);
    }

    /**
     * The row id comes from each HistoryItem, not from the row position.
     */
    public long getItemId(int position) {
        return ((HistoryItem) this.activity.history.get(position)).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SelectHistoryViewHolder holder;
        String content;
        if (convertView == null) {
            holder = new SelectHistoryViewHolder(this.activity);
            convertView = LayoutInflater.from(this.activity.context).inflate(R.layout.mygrowth_listitem_checkbox, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.content);
            holder.labelView = (TextView) convertView.findViewById(R.id.field);
            holder.valueView = (TextView) convertView.findViewById(R.id.value);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.star);
            holder.avatarView = (CircularImage) convertView.findViewById(R.id.avatar);
            convertView.setTag(holder);
        } else {
            holder = (SelectHistoryViewHolder) convertView.getTag();
        }
        HistoryItem item = (HistoryItem) this.activity.history.get(position);
        // Entries owned by the signed-in user show the fixed text 我. Any other owner's name is
        // read from database 1 on every bind, through a Member built from the current account and
        // the owner id.
        if (this.activity.user.getUserId() == item.getOwnerId()) {
            content = "我";
        } else {
            Member member = new Member(this.activity.user.getAccount(), 0, item.getOwnerId());
            member.loadFromDb(DbManager.getDatabase(1));
            content = member.getDisplayName();
        }
        holder.nameView.setText(content);
        // The label repeats the history lookup for the same position as item, followed by a colon.
        holder.labelView.setText(new StringBuilder(String.valueOf(((HistoryItem) this.activity.history.get(position)).getName())).append(":").toString());
        // Avatar values become 160 by 160 thumbnails. Each branch sets the visibility of both
        // views, since a recycled row keeps the last item's state.
        if (item.getFieldType() == ContactFieldType.D_AVATAR) {
            holder.valueView.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.VISIBLE);
            ImageLoadHelper.displayImage(StringHelper.buildThumbnailUrl(item.getContent(), 160, 160), holder.avatarView, R.drawable.default_avatar);
        } else if (item.getFieldType() == ContactFieldType.D_GENDAR) {
            holder.valueView.setVisibility(View.VISIBLE);
            holder.valueView.setText(Gender.toLabel(Gender.parse(item.getContent())));
            holder.avatarView.setVisibility(View.GONE);
        } else {
            holder.valueView.setVisibility(View.VISIBLE);
            holder.avatarView.setVisibility(View.GONE);
            holder.valueView.setText(item.getContent());
        }
        // selected holds one Boolean per history position; a null entry would throw
        // NullPointerException when unboxed.
        holder.checkBox.setChecked(((Boolean) this.activity.selected.get(position)).booleanValue());
        return convertView;
    }
}
