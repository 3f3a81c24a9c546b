/*
 * Feeds the activity's historyList into a list view, one row per DetailStore contact. getCount and
 * getItem read the activity's list directly, so the activity owns the data and the adapter keeps
 * no copy. getView inflates a row only when no recycled view is given, caches its views in a
 * ContactHistoryViewHolder stored as the row's tag, and on reuse takes the holder back from the
 * tag instead of looking views up again, then fills avatar, name, subtitle and a fixed source
 * label.
 */
package com.valritia.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritia.R;
import com.valritia.model.DetailStore;
import com.valritia.view.AvatarView;

/**
 * @ClassName: ContactHistoryAdapter
 * @Description:已联系人的Adapter
 */
public class ContactHistoryAdapter extends BaseAdapter {
	final ContactHistoryActivity activity;

	public ContactHistoryAdapter(ContactHistoryActivity activity) {
		this.activity = activity;
	}

	private void bindContact(ContactHistoryViewHolder holder, DetailStore contact) {
		String title = contact.getName();
		// Only the last character of the name goes to the avatar as its text, e.g. a two-character
		// name "AB" yields "B"; an empty name is passed through unchanged, so substring is never
		// called on it.
		title = !title.equals("") ? title.substring(title.length() - 1) : title;
		holder.avatarView.setAvatar(contact.getAvatar(), title);
	}

	@Override
	public int getCount() {
		return activity.historyList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactHistoryViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(activity.context);
			convertView = inflater.inflate(R.layout.contact_item, null);
			holder = new ContactHistoryViewHolder(this);
			holder.avatarView = (AvatarView) convertView
					.findViewById(R.id.avatarView);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.nameViewc);
			holder.detailView = (TextView) convertView
					.findViewById(R.id.detailView);
			holder.sourceView = (TextView) convertView
					.findViewById(R.id.sourceView);
			convertView.setTag(holder);
		} else {
			holder = (ContactHistoryViewHolder) convertView.getTag();
		}

		DetailStore contact = (DetailStore) activity.historyList.get(position);
		bindContact(holder, contact);

		holder.nameView.setText(contact.getName());
		holder.detailView.setText(contact.getSubtitle());
		holder.sourceView.setText("来自本机通讯录");

		return convertView;
	}
}
