/*
 * Renders the circle dynamics held in activity.dynamics, one row per entry, resolving each entry's
 * source and target members through findOrCreateItem. Each row shows one member's name and avatar,
 * a summary built from both names, and the time. When a name is known, the avatar opens that
 * member's page through UserLaunchListener.
 */
package com.valritia.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritia.R;
import com.valritia.listener.UserLaunchListener;
import com.valritia.model.CircleDynamic;
import com.valritia.model.Member;
import com.valritia.view.AvatarView;

public class DynamicListAdapter extends BaseAdapter {
	final DynamicActivity activity;

	public DynamicListAdapter(DynamicActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.dynamics.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return activity.dynamics.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		DynamicViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.activity.context).inflate(
					R.layout.item_dynamic, null);
			holder = new DynamicViewHolder(this);
			holder.avatar = ((AvatarView) convertView
					.findViewById(R.id.iv_avatar));
			holder.summaryText = ((TextView) convertView
					.findViewById(R.id.summaryText));
			holder.timeText = ((TextView) convertView
					.findViewById(R.id.timeText));
			holder.nameText = ((TextView) convertView
					.findViewById(R.id.tv_username));
			convertView.setTag(holder);
		} else {
			holder = (DynamicViewHolder) convertView.getTag();
		}

		CircleDynamic dynamic = (CircleDynamic) this.activity.dynamics.get(position);
		// The source is looked up with person id 0 and its uid, the target with both its person id
		// and its uid.
		Member source = this.activity.findOrCreateItem(0, dynamic.getSourceUid());
		Member target = this.activity.findOrCreateItem(dynamic.getTargetPid(), dynamic.getTargetUid());

		String recName = "";
		String avatarPath = "";
		// Avatar and name are chosen independently. If the source has a name but no avatar and the
		// target has an avatar, the row shows the source's name with the target's picture.
		if (source.hasAvatar()) {
			// 源头有头像，显示源头
			avatarPath = source.getAvatarPath();
		} else if (target.hasAvatar()) {
			// 源头没有头像但目标有头像，显示目标头像
			avatarPath = target.getAvatarPath();
		}
		if (!TextUtils.isEmpty(source.getName()))
			recName = source.getName();
		else
			recName = target.getName();

		// The summary receives both names as returned, even when one of them is empty.
		String str2 = dynamic.getSummary(source.getName(), target.getName());
		holder.summaryText.setText(str2);
		holder.nameText.setText(recName);
		holder.timeText.setText(dynamic.getTime());
		// The avatar's fallback text is the last character of the display name, e.g. "Wang Fang"
		// gives "g"; an empty name passes an empty string.
		String name = !recName.equals("") ? recName.substring(recName.length()-1 ):recName;
		holder.avatar.setAvatar(avatarPath, name);
		if (!TextUtils.isEmpty(recName)) {
			int uid;
			int pid;
			String cicleName;
			// If source and target share a name, the source's uid and person id are used.
			if (recName.equals(source.getName())) {
				uid = source.getUid();
				pid = source.getId();
				cicleName = source.getName();
			} else {
				uid = target.getUid();
				pid = target.getId();
				cicleName = target.getName();
			}
			holder.avatar.setOnClickListener(new UserLaunchListener(
					this.activity.context, this.activity.circleId, uid, pid,
					cicleName));
		} else {
			// Clearing the listener stops a recycled view from keeping the previous row's click
			// target.
			holder.avatar.setOnClickListener(null);
		}
		return convertView;
	}
}
