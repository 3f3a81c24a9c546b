/*
 * Feeds the activity's praiseItems to avatar_item rows, one avatar per praising user, each
 * clickable to open that user through UserLaunchListener. Rows are recycled through an
 * AvatarViewHolder kept in the view tag.
 */
package com.valritia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valritia.listener.UserLaunchListener;
import com.valritia.view.AvatarView;

class CommentsAvatarAdapter extends BaseAdapter {
	final GrowthCommentsActivity activity;

	CommentsAvatarAdapter(GrowthCommentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.praiseItems.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AvatarViewHolder holder;
		if (convertView == null) {
			holder = new AvatarViewHolder(activity);
			convertView = LayoutInflater.from(activity)
					.inflate(R.layout.avatar_item, null);
			holder.avatar = (AvatarView) convertView
					.findViewById(R.id.circlemember_avatar);
			convertView.setTag(holder);
		} else {
			holder = (AvatarViewHolder) convertView.getTag();
		}
		// In ReplyInfo the content field supplies the avatar source for setAvatar, and userName
		// supplies the fallback text.
		ReplyInfo info = activity.praiseItems.get(position);
		String name = info.getUserName();
		String avatarText = "";
		// Uses the name's last character, so a two-character name gives its second. An empty name
		// stays empty.
		if (!name.equals(""))
			avatarText = name.substring(name.length() - 1);
		else
			avatarText = name;
		holder.avatar.setAvatar(info.getContent(), avatarText);
		holder.avatar.setOnClickListener(new UserLaunchListener(
				activity.context, activity.growthId, info.getUserId(), info
				.getType(), info.getUserName()));
		return convertView;
	}

}
