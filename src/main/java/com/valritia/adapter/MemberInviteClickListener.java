package com.valritia.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valritia.activity.MemberInvitationActivity;
import com.valritia.model.Member;
import com.valritia.util.ActivityUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * When a row is tapped, finds the member at the position in the view's tag and lets the adapter
 * fill a map of share parameters. It then opens MemberInvitationActivity with that map and the
 * member in a bundle, and plays the enter animation.
 */
class MemberInviteClickListener implements View.OnClickListener {
	final CircleMemberSummaryAdapter adapter;
	MemberInviteClickListener(CircleMemberSummaryAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		// The tag must be an Integer position into the adapter's members list.
		int pos = (Integer) v.getTag();
		Member member = (Member) adapter.members.get(pos);
		Map<String, String> params = new HashMap<String, String>();
		adapter.fillShareParams(member, params);
		Intent intent = new Intent();
		intent.setClass(adapter.context, MemberInvitationActivity.class);
		Bundle bundle = new Bundle();
		// The map is a HashMap, which is Serializable, so this cast holds.
		bundle.putSerializable("params", (Serializable) params);
		bundle.putSerializable("receiver", member);
		intent.putExtras(bundle);
		adapter.context.startActivity(intent);
		ActivityUtil.enterAnimation(adapter.context);
	}
}
