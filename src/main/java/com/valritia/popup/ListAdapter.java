/*
 * Adapter that shows each Group in its ListPopup's items list as one row: the name followed by the
 * member count in brackets. It reads the owner's list and context directly, so the list's size
 * sets the row count. getItem and getItemId return placeholders.
 */
package com.valritia.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritia.R;
import com.valritia.model.Group;

class ListAdapter extends BaseAdapter {
    final ListPopup owner;

    ListAdapter(ListPopup owner) {
        super();
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder ih = null;
        // A new row is inflated only when no recycled view is offered, and it stores a
        // ListItemHolder as its tag; in both cases the holder is read back from the tag below.
        if (convertView == null) {
            convertView = LayoutInflater.from(owner.context).inflate(
                    2130903168, null);
            ih = new ListItemHolder(owner);
            ih.label = (TextView) convertView.findViewById(R.id.popupItemText);
            convertView.setTag(ih);
        }

        ih = (ListItemHolder) convertView.getTag();
        // A group named Team with 12 members shows as Team(12).
        ih.label.setText(((Group) owner.items.get(position)).getName() + "("
                + ((Group) owner.items.get(position)).getMemberCount() + ")");
        return convertView;
    }

}
