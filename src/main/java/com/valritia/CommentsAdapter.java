/*
 * Binds the activity's shared comments list to comment_item rows and reads the list size on every
 * call. Author details come from activity.createComment with the growth id and a user id. Each row
 * shows the author, an optional reply target, the time, the content and an avatar that opens the
 * author through UserLaunchListener.
 */
package com.valritia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritia.listener.UserLaunchListener;
import com.valritia.model.GrowthComment;
import com.valritia.model.Member;
import com.valritia.view.AvatarView;
import com.valritia.view.MyTextView;

class CommentsAdapter extends BaseAdapter {
	final GrowthCommentsActivity activity;

	CommentsAdapter(GrowthCommentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.comments.size();
	}

	/**
	 * Returns null here and 0 for the id; getView looks rows up by position instead.
	 */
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
		CommentViewHolder holder;
		// Views are inflated and looked up only for new rows; recycled rows get their holder back
		// from the tag.
		if (convertView == null) {
			holder = new CommentViewHolder(activity);
			convertView = LayoutInflater.from(activity.context).inflate(
					R.layout.comment_item, null);
			holder.avatar = (AvatarView) convertView
					.findViewById(R.id.comments_avatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.comments_name_text);
			holder.timeText = (TextView) convertView.findViewById(R.id.comments_time_text);
			holder.contentText = (MyTextView) convertView.findViewById(R.id.comments_content_text);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		holder.contentText.setContext(activity.context);
		GrowthComment g = activity.comments.get(position);
		Member user = activity.createComment(activity.growthId, g.getUserId());
		String name = user.getName();
		// A nonzero reply id turns the title into "author 回复 target"; a reply id of 0 shows the
		// author name alone.
		if (g.getReplyId() != 0) {
			Member user2 = activity.createComment(activity.growthId, g.getReplyId());
			String name2 = user2.getName();
			holder.nameText.setText(name
					+ " 回复 "
					+ name2);
		} else {
			holder.nameText.setText(name);
		}
		// The fallback avatar text is the last character of the name, so a three-character name
		// gives its third character. An empty name is passed on as is, which avoids substring(-1).
		String avatarText = "";
		if (!name.equals(""))
			avatarText = name.substring(name.length() - 1);
		else
			avatarText = name;
		holder.avatar.setAvatar(user.getAvatar(), avatarText);
		holder.avatar.setOnClickListener(new UserLaunchListener(
				activity.context, activity.growthId, user.getUid(), user.getType(), name));
		holder.timeText.setText(g.getFormattedTime());
		holder.contentText.setText(g.getContent());
		return convertView;
	}
}
