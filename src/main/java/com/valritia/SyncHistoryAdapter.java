/*
 * Shows the activity's circles in a list, one row per circle, with the circle id as row id, its
 * name, an avatar and a check box whose state comes from the activity's checkedStates at the same
 * position. Rows are reused through a holder kept in the view's tag.
 */
package com.valritia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valritia.model.Circle;
import com.valritia.util.ImageLoadHelper;
import com.valritia.view.CircularImage;

class SyncHistoryAdapter extends BaseAdapter {
    SyncHistoryAdapter(SyncHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.activity.circles.size();
    }

    @Override
    public Object getItem(int position) {
        return this.activity.circles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((Circle) this.activity.circles.get(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SyncHistoryViewHolder holder;
        if (convertView == null) {
            holder = new SyncHistoryViewHolder(activity);
            convertView = LayoutInflater.from(this.activity.context).inflate(R.layout.select_history_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.view_name);
            holder.avatar = (CircularImage) convertView.findViewById(R.id.profile_image);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.view_selected);
            convertView.setTag(holder);
        } else holder = (SyncHistoryViewHolder) convertView.getTag();
        Circle c = (Circle) this.activity.circles.get(position);
        holder.nameView.setText(c.getName());
        // Circles without an avatar get the default image; a negative id takes the local avatar,
        // any other id the avatar URL, both falling back to the default drawable.
        if (!c.hasAvatar())
            holder.avatar.setImageResource(R.drawable.ic_defavatar);
        else {
            if (c.getId() < 0)
                ImageLoadHelper.displayImage(c.getLocalAvatar(), holder.avatar, R.drawable.ic_defavatar);
            else
                ImageLoadHelper.displayImage(c.getAvatarUrl(), holder.avatar, R.drawable.ic_defavatar);
        }
        holder.checkBox.setChecked(this.activity.checkedStates.get(position));
        // Unclickable so taps reach the list row instead of toggling the box, which would put it
        // out of step with checkedStates.
        holder.checkBox.setClickable(false);
        return convertView;
    }

    final SyncHistoryActivity activity;
}
