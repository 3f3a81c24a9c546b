/*
 * Feeds the activity's history items to a list view, one row per item, with the item's own id as
 * row id. Each row shows the item title followed by a colon, then either an avatar image or a text
 * value; rows are reused through a view holder kept in the view's tag.
 */
package com.valritia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritia.model.HistoryItem;
import com.valritia.model.enums.ContactFieldType;
import com.valritia.model.enums.Gender;
import com.valritia.util.ImageLoadHelper;
import com.valritia.util.StringHelper;
import com.valritia.view.CircularImage;

class EventListAdapter extends BaseAdapter {
    EventListAdapter(SyncHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.activity.historyItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.activity.historyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((HistoryItem) this.activity.historyItems.get(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventViewHolder holder;
        // A new row is inflated and its views looked up once; a recycled row already carries its
        // holder in its tag, so no lookups are repeated.
        if (convertView == null) {
            holder = new EventViewHolder(activity);
            convertView = LayoutInflater.from(this.activity.context).inflate(R.layout.select_event_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.event_title);
            holder.valueView = (TextView) convertView.findViewById(R.id.event_value);
            holder.avatar = (CircularImage) convertView.findViewById(R.id.imageView_avatar);
            convertView.setTag(holder);
        } else
            holder = (EventViewHolder) convertView.getTag();
        HistoryItem item = (HistoryItem) this.activity.historyItems.get(position);
        // Appends a colon to the title, so a title Name shows as Name:.
        holder.titleView.setText((new StringBuilder(String.valueOf(item.getTitle()))).append(":").toString());
        // Avatar items load a 160 by 160 thumbnail URL with a default drawable and hide the text.
        // Every branch sets both visibilities because a recycled row may still carry the other
        // state.
        if (item.getType() == ContactFieldType.D_AVATAR) {
            holder.valueView.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.VISIBLE);
            ImageLoadHelper.displayImage(StringHelper.buildThumbnailUrl(
                            item.getValue(), 160, 160), holder.avatar,
                    R.drawable.ic_default);
        } else if (item.getType() == ContactFieldType.D_GENDAR) {
            // Gender values are parsed and shown by their label rather than as stored.
            holder.valueView.setVisibility(View.VISIBLE);
            holder.valueView.setText(Gender.toLabel(Gender.parse(item.getValue())));
            holder.avatar.setVisibility(View.GONE);
        } else {
            holder.valueView.setVisibility(View.VISIBLE);
            holder.valueView.setText(item.getValue());
            holder.avatar.setVisibility(View.GONE);
        }

        return convertView;
    }

    final SyncHistoryActivity activity;
}
