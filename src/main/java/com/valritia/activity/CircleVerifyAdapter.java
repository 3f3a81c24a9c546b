/*
 * Fills the circle verification list from CircleVerifyActivity.members, one CircleDynamic per row,
 * and turns taps on a row's accept and reject buttons back into calls on the activity. getView
 * resolves the entry's target and source members through the activity, shows the one the entry
 * type points at, and shows either the buttons for a pending entry or a status text for a handled
 * one. The buttons carry the row position in their tag, and onClick decodes it to find the entry
 * and the choice.
 */
package com.valritia.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritia.R;
import com.valritia.listener.UserLaunchListener;
import com.valritia.model.CircleDynamic;
import com.valritia.model.Member;
import com.valritia.model.enums.DynamicTypes;
import com.valritia.util.DateUtils;
import com.valritia.view.AvatarView;

public class CircleVerifyAdapter extends BaseAdapter implements
		OnClickListener {

	final CircleVerifyActivity activity;

	public CircleVerifyAdapter(CircleVerifyActivity activity) {
		this.activity = activity;
	}

	/**
	 * The avatar placeholder is the last character of the member's name; an empty name gives an
	 * empty placeholder.
	 */
	private void bindMember(ViewHolder holder, Member contact) {
		String name = contact.getName();
		String firstF = "";
		if (!name.equals("")) {
			firstF = name.substring(name.length() - 1);
		}
		holder.avatar.setAvatar(contact.getAvatar(), firstF);
		holder.avatar.setOnClickListener(new UserLaunchListener(activity.context,
				activity.circleId, contact.getUserId(), contact.getGroupId(), contact.getName()));
	}

	@Override
	public int getCount() {
		return activity.members.size();
	}

	@Override
	public Object getItem(int pos) {
		return activity.members.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity.context).inflate(
					R.layout.lifecircle_verify_item, null);
			holder = new ViewHolder(this);
			holder.avatar = (AvatarView) convertView
					.findViewById(R.id.avatar_view);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.reason = (TextView) convertView.findViewById(R.id.reason);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.buttons = (LinearLayout) convertView
					.findViewById(R.id.buttons);
			holder.acceptButton = (Button) convertView
					.findViewById(R.id.btn_accept);
			holder.rejectButton = (Button) convertView
					.findViewById(R.id.btn_reject);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CircleDynamic entry = (CircleDynamic) activity.members.get(pos);
		
		Member target = activity.findOrCreateMember(0,
				entry.getUserId());
		Member source = activity.findOrCreateMember(entry.getSourceType(),
				entry.getSourceId());
		// Entering entries show the target member, found by the entry's user id; every other type
		// shows the source member.
		Member person = (entry.getType() == DynamicTypes.TYPE_ENTERING ? target
				: source);
		bindMember(holder, person);
		holder.name.setText(person.getName());
		
		holder.time.setText(DateUtils.toFriendlyTime(entry.getTime()));
		
		holder.reason.setText(entry.describe(target.getName(), source.getName()));

		if (entry.isPending()) {
			holder.status.setVisibility(View.GONE);
			holder.buttons.setVisibility(View.VISIBLE);
			
			// Accept tags hold the position as is, so position 3 gets 3 while its reject button
			// gets -4.
			holder.acceptButton.setTag(pos);
			holder.acceptButton.setOnClickListener(this);
			// negative tags mark rejection; shifted by one so position 0 stays distinguishable
			holder.rejectButton.setTag(pos * -1 - 1);
			holder.rejectButton.setOnClickListener(this);		
		} else {
			holder.buttons.setVisibility(View.GONE);
			holder.status.setVisibility(View.VISIBLE);

			// The sign of the status picks the text: positive means agreed, negative means
			// handled, zero means ignored.
			if (entry.getStatus() > 0) {
				holder.status.setText("已同意");
			} else if (entry.getStatus() < 0) {
				holder.status.setText("已处理");
			} else {
				holder.status.setText("已忽略");
			}
		}

		return convertView;
	}

	@Override
	public void onClick(View btn) {
		int index = (Integer) btn.getTag();
		boolean agreed = true;
		// A negative tag means reject: -4 becomes 4 - 1 = 3, the same row whose accept tag is 3.
		if (index < 0) {
			index = index * -1 - 1;
			agreed = false;
		}

		CircleDynamic entry = (CircleDynamic) activity.members.get(index);
		// Entering entries go through setMemberStateAsync and kick-out entries through
		// setMemberState; entries of any other type ignore the click.
		if (entry.getType() == DynamicTypes.TYPE_ENTERING) {
			activity.setMemberStateAsync(entry, agreed);			
		} else if (entry.getType() == DynamicTypes.TYPE_KICKOUT) {
			activity.setMemberState(entry, agreed);
		}

	}
}
