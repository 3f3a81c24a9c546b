/*
 * Backs the contact-selection list with a replaceable list of Contact items. setData swaps the
 * list and calls notifyDataSetChanged, so callers can switch between all members and a filtered
 * subset. Each row shows the contact's name and a checkbox, which is ticked when the activity's
 * selectedIds holds that contact id. The activity's bindSectionHeader then fills in the rest of
 * the row.
 */
package com.valritia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valritia.model.Contact;

import java.util.ArrayList;
import java.util.List;

class SelectContactsAdapter extends BaseAdapter {
    final SelectContactsActivity activity;
    List items = new ArrayList();
    SelectContactsViewHolder holder = null;

    public SelectContactsAdapter(SelectContactsActivity activity, List list) {
        this.activity = activity;
        this.items = list;
    }

    public void setData(List list) {
        this.items = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Positions serve as ids, so every id changes whenever setData swaps the list.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.member_item, null);
            this.holder = new SelectContactsViewHolder(this.activity);
            this.holder.nameView = (TextView) convertView.findViewById(R.id.index);
            this.holder.summaryView = (TextView) convertView.findViewById(R.id.online);
            this.holder.checkBox = (CheckBox) convertView.findViewById(R.id.star);
            this.holder.divider = convertView.findViewById(R.id.divide4);
            convertView.setTag(this.holder);
        } else {
            this.holder = (SelectContactsViewHolder) convertView.getTag();
        }
        Contact contact = (Contact) this.items.get(position);
        this.holder.summaryView.setText(contact.getName());
        // The check state is read from selectedIds on every bind, so a recycled row never keeps
        // the previous contact's tick.
        this.holder.checkBox.setChecked(this.activity.selectedIds.contains(contact.getContactId()));
        this.activity.bindSectionHeader(position, this.holder, this.items);
        return convertView;
    }
}
