/*
 * Lists the strings in items as rows, each with a title and an action label. Tapping the label
 * opens the bind page for bindType with that row's string. Views are recycled through an
 * AccountBindingViewHolder stored in each row's tag.
 */
package com.valritia.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritia.R;
import com.valritia.model.ContactType;

import java.util.List;

/**
 * ContactType here is the one imported from the model package, which shadows the enum of the same
 * name in this package.
 */
class AccountBindingAdapter extends BaseAdapter {
	final AccountActivity activity;
	ContactType bindType;
	private List items;

	public AccountBindingAdapter(AccountActivity activity, ContactType bindType,
			List items) {
		this.activity = activity;
		this.bindType = bindType;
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
		return 1L;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup paramViewGroup) {
		AccountBindingViewHolder holder;
		// A new row is inflated and its views are looked up once; recycled rows reuse the holder
		// from their tag.
		if (convertView == null) {
			holder = new AccountBindingViewHolder(this);
			convertView = LayoutInflater.from(this.activity.context).inflate(
					R.layout.item_account_binding, null);
			holder.titleText = ((TextView) convertView
					.findViewById(R.id.title));
			holder.actionText = ((TextView) convertView
					.findViewById(R.id.action));
			convertView.setTag(holder);
		} else {
			holder = (AccountBindingViewHolder) convertView.getTag();
		}
		// Items must be Strings. An empty string marks the add-new row, whose label reads
		// bind-new-phone for PHONE and bind-new-email otherwise; any other string gets the plain
		// bind label.
		String str = (String) getItem(position);
		holder.titleText.setText(str);
		if (str.isEmpty()) {
			holder.actionText
					.setText(ContactType.PHONE == this.bindType ? "绑定新手机"
							: "绑定新邮箱");
		} else {
			holder.actionText.setText("绑定");
		}
		// The row's string travels on the action view's tag so the click listener can read it
		// back; tag and listener are reset on every call because recycled views keep old values.
		holder.actionText.setTag(str);
		holder.actionText.setOnClickListener(new AccountBindingClickListener(
				this));
		return convertView;
	}
}
