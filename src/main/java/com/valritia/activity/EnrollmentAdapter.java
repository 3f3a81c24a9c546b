/*
 * Shows a growth's enrollment items, each row with the writer's avatar, name and time, and the
 * item's path as content text. The writer is resolved from the item's uid through the activity's
 * getOrCreateEnroll. When a name is known, the avatar opens that member's page for
 * activity.growthId.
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
import com.valritia.model.GrowthEnrollmentItem;
import com.valritia.model.Member;
import com.valritia.view.AvatarView;

import java.util.List;

public class EnrollmentAdapter extends BaseAdapter {
	/**
	 * Null until setItems runs; getCount reads its size, so setItems must be called before the
	 * list asks the adapter for rows.
	 */
	private List<GrowthEnrollmentItem> items;
	final GrowthEnrollmentListActivity activity;

	public EnrollmentAdapter(GrowthEnrollmentListActivity activity) {
		this.activity = activity;
	}

	public void setItems(List<GrowthEnrollmentItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return this.items.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		EnrollmentViewHolder holder;
		if (paramView == null) {
			paramView = LayoutInflater.from(this.activity.context).inflate(
					R.layout.item_growth_enrollment, null);

			// This holder keeps a reference to the activity rather than to the adapter.
			holder = new EnrollmentViewHolder(this.activity);
			holder.avatar = ((AvatarView) paramView
					.findViewById(R.id.iv_avatar));
			holder.timeText = ((TextView) paramView
					.findViewById(R.id.timeText));
			holder.nameText = ((TextView) paramView
					.findViewById(R.id.tv_username));
			holder.contentText = ((TextView) paramView
					.findViewById(R.id.summaryText));
			paramView.setTag(holder);

		} else {
			holder = (EnrollmentViewHolder) paramView.getTag();
		}

		GrowthEnrollmentItem item = this.items
				.get(paramInt);
		// Person id 0 and the item's uid are passed to getOrCreateEnroll.
		Member writer = this.activity.getOrCreateEnroll(0, item.getUid());

		String recName = "";
		String avatarPath = "";
		// A writer without an avatar leaves the path empty, so the avatar falls back to the text
		// set below.
		if (writer.hasAvatar()) {
			// 源头有头像，显示源头
			avatarPath = writer.getAvatarPath();
		}
		if (!TextUtils.isEmpty(writer.getName()))
			recName = writer.getName();
		else
			recName = "";
		holder.nameText.setText(recName);
		holder.timeText.setText(item.getFormattedTime());
		// The fallback text is the last character of the name, e.g. "Chen" gives "n"; an unnamed
		// writer gets an empty string.
		String name = !recName.equals("") ? recName.substring(recName.length()-1 ):recName;
		holder.avatar.setAvatar(avatarPath, name);
		if (!TextUtils.isEmpty(recName)) {
			int uid;
			String phone;
			String circleName;
			uid = writer.getUid();
			phone = writer.getPhone();
			circleName = writer.getName();
			holder.avatar.setOnClickListener(new UserLaunchListener(
					this.activity.context, this.activity.growthId, uid, writer.getPid(),
					circleName));
		} else {
			// A row without a name gets no click listener, which also clears any listener left on
			// a recycled view.
			holder.avatar.setOnClickListener(null);
		}
		holder.contentText.setText(item.getPath());
		return paramView;
	}
}
