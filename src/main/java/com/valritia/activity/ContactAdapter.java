/*
 * Fills the contact list from ContactActivity.contacts, which may be the full list or a search
 * result. Each row shows the name cut by StringHelper.truncateByWidth with width 8, a nickname or
 * alias, a phone or email, an avatar whose placeholder is the name's last character, and a section
 * header that appears only when the row's initial differs from the previous row's.
 */
package com.valritia.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritia.R;
import com.valritia.model.DetailStore;
import com.valritia.util.ActivityUtil;
import com.valritia.util.StringHelper;
import com.valritia.view.AvatarView;

public class ContactAdapter extends BaseAdapter {

	final ContactActivity activity;

	public ContactAdapter(ContactActivity activity) {
		this.activity = activity;
	}

	/**
	 * Writes into subtitleView: the nickname wins over the alias, and when both are empty the view
	 * is cleared so a recycled row keeps no old text.
	 */
	private void setDisplayName(RowHolder holder, DetailStore contact) {
		String nickName = contact.getNickname();
		String displayName = contact.getAlias();
		if (!TextUtils.isEmpty(nickName)) {
			holder.subtitleView.setText(nickName);
		} else if (!TextUtils.isEmpty(displayName)) {// 显示别名
			holder.subtitleView.setText(displayName);
		} else {// 没有别名且没有昵称时，都设置为空
			holder.subtitleView.setText("");
		}
	}

	private void showSectionHeader(RowHolder holder, DetailStore contact, int pos) {
		String section = ActivityUtil.getInitial(contact.getSortKey());
		// Row 0 is compared with a blank, so it gets a header unless its own initial is a blank;
		// for initials A, A, B, headers show on rows 0 and 2.
		String preSection = " ";
		if (pos > 0) {
			DetailStore preContact = activity.contacts.get(pos - 1);
			preSection = ActivityUtil.getInitial(preContact.getSortKey());
		}

		if (!preSection.equals(section)) {
			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText(section);
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.titleView.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示副标题，如果有手机号则显示手机号，没有则显示邮件地址
	 */
	private void setSubtitle(RowHolder holder, DetailStore contact) {
		String phone = contact.getPhone();
		String email = contact.getEmail();
		if (!TextUtils.isEmpty(phone)) {
			// The phone or email goes into timeView, not into the subtitle view.
			holder.timeView.setText(phone);
		} else {
			holder.timeView.setText(email);
		}
	}

	@Override
	public int getCount() {
		return activity.contacts.size();
	}

	@Override
	public Object getItem(int pos) {
		return activity.contacts.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Row ids come from the contact's own id, not from its position.
		return activity.contacts.get(pos).getId();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		RowHolder holder;
		if (convertView == null) {
			holder = new RowHolder(this);
			convertView = LayoutInflater.from(activity.context).inflate(
					R.layout.feed_item, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.date_year_month);
			holder.divider = convertView.findViewById(R.id.divider);
			holder.avatarView = (AvatarView) convertView
					.findViewById(R.id.avatar_view);
			holder.sourceView = (TextView) convertView
					.findViewById(R.id.source_view);
			holder.subtitleView = (TextView) convertView
					.findViewById(R.id.subtitle_view);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.time_view);
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}

		// Read by position on each call, so the row reflects whichever list the activity holds at
		// that moment.
		DetailStore contact = activity.contacts.get(pos);
		String name = contact.getName();
		String firstF = "";
		if (!name.equals("")) {
			firstF = name.substring(name.length() - 1);
		}
		String orgDesc = StringHelper.truncateByWidth(name, 8, null);

		holder.sourceView.setText(orgDesc);
		setDisplayName(holder,contact);
		setSubtitle(holder, contact);
		holder.avatarView.setAvatar(contact.getAvatar(), firstF);
		showSectionHeader(holder, contact, pos);
		return convertView;
	}
}
