/*
 * Shows who read a growth, each row with the reader's avatar, name and read time; the summary view
 * is always hidden. The reader comes from getOrCreateRead with the item's user id. A named
 * reader's avatar opens their page for activity.cid.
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
import com.valritia.model.GrowthReadItem;
import com.valritia.model.Member;
import com.valritia.view.AvatarView;

import java.util.List;

public class ReadListAdapter extends BaseAdapter {
	/**
	 * Null until setItems runs; getCount reads its size, so setItems must come before any query
	 * from the list.
	 */
	private List<GrowthReadItem> items;
	final GrowthReadListActivity activity;

	public ReadListAdapter(GrowthReadListActivity activity) {
		this.activity = activity;
	}

	public void setItems(List<GrowthReadItem> items) {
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
		ReadViewHolder holder;
		if (paramView == null) {
			paramView = LayoutInflater.from(this.activity.context).inflate(
					R.layout.item_growth_read, null);

			holder = new ReadViewHolder(this);
			// The layout's summaryText view is kept as hiddenView and hidden at the end of every
			// bind.
			holder.hiddenView = ((TextView) paramView.findViewById(R.id.summaryText));
			holder.avatar = ((AvatarView) paramView
					.findViewById(R.id.iv_avatar));
			holder.timeText = ((TextView) paramView
					.findViewById(R.id.timeText));
			holder.nameText = ((TextView) paramView
					.findViewById(R.id.tv_username));
			paramView.setTag(holder);

		} else {
			holder = (ReadViewHolder) paramView.getTag();
		}

		GrowthReadItem item = this.items
				.get(paramInt);
		// Person id 0 is passed together with the item's user id.
		Member reader = activity.getOrCreateRead(0, item.getUserId());

		String recName = "";
		String avatarPath = "";
		if (reader.hasAvatar()) {
			// 源头有头像，显示源头
			avatarPath = reader.getAvatarPath();
		}
		if (!TextUtils.isEmpty(reader.getName()))
			recName = reader.getName();
		else
			recName = "";
		holder.nameText.setText(recName);
		holder.timeText.setText(item.getReadTime());
		// The fallback avatar text is the last character of the name, e.g. "Zhao Lei" gives "i"; a
		// missing name gives an empty string.
		String name = !recName.equals("") ? recName.substring(recName.length()-1):recName;
		holder.avatar.setAvatar(avatarPath, name);
		if (!TextUtils.isEmpty(recName)) {
			int uid;
			String phone;
			String circleName;
			uid = reader.getUid();
			phone = reader.getPhone();
			circleName = reader.getName();
			holder.avatar.setOnClickListener(new UserLaunchListener(
					this.activity.context, this.activity.cid, uid, reader.getPid(),
					circleName));
		} else {
			// A nameless reader leaves the avatar with no click listener, which clears one left
			// from a recycled row.
			holder.avatar.setOnClickListener(null);
		}
		holder.hiddenView.setVisibility(View.GONE);
		return paramView;
	}
}
