/*
 * List adapter for the group rows of CircleGroupManageActivity, reading the activity's groups list
 * and context fields directly. Each row shows the group name with its member count in parentheses.
 * Tapping the name opens the member screen through GroupDetailClickListener, and tapping the icon
 * starts deletion through DeleteGroupClickListener. Both listeners are shared by all rows and find
 * their group from the row position stored in the clicked view's tag.
 */
package com.valritia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.model.Group;

public class CircleGroupAdapter extends BaseAdapter {

    private View.OnClickListener deleteListener;
    private View.OnClickListener memberClickListener;
    final CircleGroupManageActivity activity;

    /**
     * Both listeners keep a reference to this adapter and reach the activity through it.
     */
    public CircleGroupAdapter(CircleGroupManageActivity circlegroupmanageactivity) {
        deleteListener = new DeleteGroupClickListener(this);
        memberClickListener = new GroupDetailClickListener(this);
        activity = circlegroupmanageactivity;
    }

    public int getCount() {
        // A null groups list gives an empty list instead of a crash.
        return activity.groups != null ? activity.groups.size() : 0;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0L;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        GroupViewHolder groupviewholder;
        // A recycled row already carries its holder in its tag, so inflation and view lookups
        // happen only for new rows.
        if (view == null) {
            view = LayoutInflater.from(activity.context).inflate(0x7f030055, null);
            groupviewholder = new GroupViewHolder(this);
            groupviewholder.icon = (ImageView) view.findViewById(0x7f05010d);
            groupviewholder.name = (TextView) view.findViewById(0x7f05010e);
            view.setTag(groupviewholder);
        } else {
            groupviewholder = (GroupViewHolder) view.getTag();
        }
        Group group = (Group) activity.groups.get(i);
        // For a group named Team with 4 members, the label reads Team(4).
        groupviewholder.name.setText((new StringBuilder(String.valueOf(group.getName()))).append("(")
                .append(group.getMemberCount()).append(")").toString());
        // Positions are written again on every bind because a recycled view may now show a
        // different row.
        groupviewholder.name.setTag(Integer.valueOf(i));
        groupviewholder.name.setOnClickListener(memberClickListener);
        groupviewholder.icon.setTag(Integer.valueOf(i));
        groupviewholder.icon.setOnClickListener(deleteListener);
        return view;
    }
}
