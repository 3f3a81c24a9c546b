/*
 * Renders the activity's history list, one row per HistoryItem, showing who made the change, when,
 * the changed field's label and its new value. Row views are inflated once and cached in a
 * HistoryViewHolder tag. The value area switches by field type between an avatar thumbnail, a
 * gender label and plain text.
 */
package com.valritia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritia.db.DbManager;
import com.valritia.model.HistoryItem;
import com.valritia.model.Member;
import com.valritia.model.enums.ContactFieldType;
import com.valritia.model.enums.Gender;
import com.valritia.util.DateUtils;
import com.valritia.util.ImageLoadHelper;
import com.valritia.util.StringHelper;
import com.valritia.view.CircularImage;

class HistoryAdapter extends BaseAdapter {
	final HistoryActivity activity;

	HistoryAdapter(HistoryActivity activity) {
		this.activity = activity;
	
	}

	@Override
	public int getCount() {
		return activity.history.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.history.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each item's own id, not from its position.
		return ((HistoryItem) activity.history.get(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder;
		if (convertView == null) {
			holder = new HistoryViewHolder(this);
			convertView = LayoutInflater.from(activity.context).inflate(
					R.layout.card_history_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.name_textv);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.time_textv);
			holder.labelView = (TextView) convertView.findViewById(R.id.tv_label);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.avatarView = (CircularImage) convertView
					.findViewById(R.id.iv_avatar);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}
		HistoryItem item = (HistoryItem) activity.history.get(position);
		String name = "";
		// Entries by the signed-in user get a fixed self label. For anyone else, the name comes
		// from a Member loaded from the local database, and this lookup happens each time a row is
		// bound.
		if (activity.user.getUid() == item.getUserId()) {
			name = "我";// 当前用户
		} else {
			Member member = new Member(activity.user.getToken(), 0, item.getUserId());
			member.load(DbManager.getDatabase(1));
			name = member.getName();
		}
		holder.nameView.setText(name);
		holder.timeView.setText(DateUtils.toFriendlyTime(item.getTime()));
		// The label is the changed field's label followed by a colon, as in the other history lists.
		holder.labelView.setText(item.getTitle() + ":");
		if (item.getType() == ContactFieldType.D_AVATAR) {
			holder.contentView.setVisibility(View.GONE);
			holder.avatarView.setVisibility(View.VISIBLE);
			// Avatar changes hide the text view and load a 160x160 thumbnail built from the stored
			// value, passing the default head drawable to the loader.
			ImageLoadHelper.displayImage(
					StringHelper.buildThumbnailUrl(item.getValue(), 160, 160),
					holder.avatarView, R.drawable.contact_head_default);

		} else if (item.getType() == ContactFieldType.D_GENDAR) {
			// The gender value is parsed and shown as its label text, and the avatar view is
			// hidden.
			holder.contentView.setVisibility(View.VISIBLE);
			holder.contentView.setText(Gender
					.toLabel(Gender.parse(item.getValue())));
			holder.avatarView.setVisibility(View.GONE);
		} else {
			// Every other field shows its value as stored. Each branch sets the visibility of both
			// views, because a recycled row may still carry the other layout.
			holder.contentView.setVisibility(View.VISIBLE);
			holder.avatarView.setVisibility(View.GONE);
			holder.contentView.setText(item.getValue());
		}
		return convertView;
	}
}
