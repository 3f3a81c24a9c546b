/*
 * Feeds the strings held by a ChoiceListPopup into its ListView, one row per entry in the popup's
 * items list. Row views are reused, and each one keeps an ItemHolder in its tag.
 */
package com.valritia.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritia.R;

class ChoiceListAdapter extends BaseAdapter {
	/**
	 * This is the popup whose items list and context are read on every call, so a change to items
	 * shows up at the next layout pass.
	 */
	final ChoiceListPopup owner;

	ChoiceListAdapter(ChoiceListPopup choiceListPopup) {
		super();
		this.owner = choiceListPopup;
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
		ItemHolder holder;
		// Only a newly inflated row gets a new holder. Recycled rows read their holder back from
		// the tag, so the tag must be set before the row is returned.
		if (null == convertView) {
			convertView = LayoutInflater.from(owner.context).inflate(
					R.layout.popup_choice_list_item, null);
			holder = new ItemHolder(owner);
			holder.label = (TextView) convertView
					.findViewById(R.id.popupStringListItemTextViewText);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// Each element is cast to CharSequence, so items must hold strings.
		holder.label.setText((CharSequence) owner.items.get(position));
		return convertView;
	}

}
