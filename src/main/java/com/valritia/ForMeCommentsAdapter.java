/*
 * Renders the activity's comments into comment_item3 rows for the comments-for-me list and reads
 * the shared list size directly. Authors are looked up through activity.getComment by user id.
 * Each row caches its views in a ForMeViewHolder kept in the view tag. Unlike the other comment
 * list, avatars here get no click listener.
 */
package com.valritia;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritia.model.GrowthComment;
import com.valritia.model.Member;
import com.valritia.view.AvatarView;

public class ForMeCommentsAdapter extends BaseAdapter {
	final GrowthCommentsForMeActivity activity;

	public ForMeCommentsAdapter(GrowthCommentsForMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.comments.size();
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
		ForMeViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity.context).inflate(R.layout.comment_item3, null);
			holder = new ForMeViewHolder(activity);
			holder.avatar = (AvatarView) convertView.findViewById(R.id.comments_avatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.comments_name_text);
			holder.contentText = (TextView) convertView.findViewById(R.id.comments_content_text);
			holder.timeText = (TextView) convertView.findViewById(R.id.comments_time_text);
			convertView.setTag(holder);
		} else {
			holder = (ForMeViewHolder) convertView.getTag();
		}
		GrowthComment g = activity.comments.get(position);
		Member user = activity.getComment(g.getUserId());
		Member user2 = null;
		// A reply target is looked up only for a positive reply id. The "author 回复 target" form is
		// used only when that target has a non-empty name; otherwise the author name stands alone.
		if (g.getReplyId() > 0) {
			user2 = activity.getComment(g.getReplyId());
		}
		if (user2 != null && !TextUtils.isEmpty(user2.getName())) {
			holder.nameText.setText(user.getName() + " 回复 "
					+ user2.getName());
		} else {
			holder.nameText.setText(user.getName());
		}
		String name = user.getName();
		String avatarText = "";
		// The fallback avatar text is the name's last character, so a two-character name gives its
		// second. An empty name stays empty, so substring is never called with -1.
		if (!name.equals(""))
			avatarText = name.substring(name.length() - 1);
		else
			avatarText = name;
		holder.avatar.setAvatar(user.getAvatar(), avatarText);
		holder.timeText.setText(g.getFormattedTime());
		holder.contentText.setText(g.getContent());
		return convertView;
	}
}
