/*
 * Binds the member search results held by a MemberSearchPopup to list rows, each showing a name, a
 * subtitle, the member's circle name and an avatar. For each row it looks up the member's circle
 * in the popup's circle list. Members of joined circles show getMemberInfo, and all others show
 * getPublicInfo.
 */
package com.valritia.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritia.R;
import com.valritia.model.Circle;
import com.valritia.model.Member;
import com.valritia.model.enums.MemberStatus;
import com.valritia.view.AvatarView;

public class MemberSearchAdapter extends BaseAdapter {

	public MemberSearchAdapter(MemberSearchPopup memberSearchPopup) {
		super();
		this.owner = memberSearchPopup;

	}

	/**
	 * The adapter reads results and context from this popup and calls its findMemberById.
	 */
	final MemberSearchPopup owner;

	@Override
	public int getCount() {
		return owner.results.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Member at that position in the popup's current results list.
		return owner.results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberViewHolder holder;
		if (null == convertView) {
			holder = new MemberViewHolder(this);
			convertView = LayoutInflater.from(owner.context).inflate(
					R.layout.member_list_item, null);
			holder.avatar = (AvatarView) convertView
					.findViewById(R.id.memberListItemAvatarView);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.memberListItemTextViewName);
			holder.subtitle = (TextView) convertView
					.findViewById(R.id.memberListItemTextViewSubtitle);
			holder.detail = (TextView) convertView
					.findViewById(R.id.circleListItemTextViewDetail);
			convertView.setTag(holder);
		} else {
			holder = (MemberViewHolder) convertView.getTag();
		}
		Member m = (Member) owner.results.get(position);
		// cm is used without a null check, so each result's circle id must be present in the
		// circle list given to the popup.
		Circle cm = owner.findMemberById(m.getCircleId());
		String name = m.getName();
		holder.nameText.setText(name);
		if (MemberStatus.isJoined(cm.getStatus())) {
			holder.subtitle.setText(m.getMemberInfo());
		} else {
			holder.subtitle.setText(m.getPublicInfo());
		}
		holder.detail.setText(cm.getName());
		// 名字不为空时只取最后一个字来设置头像
		if (!name.equals("")) {
			// Keeps only the last character; for a three-character name, the third character is
			// passed. An empty name is passed unchanged.
			name = name.substring(name.length() - 1);
		}
		holder.avatar.setAvatar(m.getAvatar(), name);
		return convertView;
	}
}
