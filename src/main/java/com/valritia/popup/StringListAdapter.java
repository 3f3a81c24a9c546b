/*
 * Supplies StringListPopup's items to its ListView, one row per element. Each row view is inflated
 * once from popup_string_list_item and then reused through a StringItemHolder kept in the view's
 * tag.
 */
package com.valritia.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritia.R;

/**
 * 用于显示列表上的基本数据
 * 
 */
class StringListAdapter extends BaseAdapter {
	/**
	 * This is the popup whose items and context are read on every call, so a replaced or changed
	 * list shows up at the next layout pass.
	 */
	final StringListPopup owner;

	StringListAdapter(StringListPopup stringListPopup) {
		super();
		this.owner = stringListPopup;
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
		StringItemHolder holder;
		// Only newly inflated rows get a holder. Recycled rows take theirs back from the tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(owner.context).inflate(
					R.layout.popup_string_list_item, null);
			holder = new StringItemHolder(owner);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.popupStringListItemLayoutContainer);
			holder.text = (TextView) convertView
					.findViewById(R.id.popupStringListItemTextViewText);
			convertView.setTag(holder);
		} else {
			holder = (StringItemHolder) convertView.getTag();
		}
		// Each element is cast to CharSequence, so items must hold strings.
		holder.text.setText((CharSequence) owner.items.get(position));
		return convertView;
	}
}
