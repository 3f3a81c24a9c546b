/*
 * Opens a group-send screen for the given circle when a choice is picked from the home popup. It
 * passes the circle id as cid and plays the enter transition.
 */
package com.valritia;

import android.content.Intent;

import com.valritia.activity.MultiEmailActivity;
import com.valritia.activity.MultiSmsActivity;
import com.valritia.model.Circle;
import com.valritia.popup.OnChoiceSelectedListener;
import com.valritia.util.ActivityUtil;

class HomeOptionListener implements OnChoiceSelectedListener {
	private final Circle circle;
	final HomeActivity activity;

	HomeOptionListener(HomeActivity activity, Circle circle) {
		this.activity = activity;
		this.circle = circle;
	
	}

	@Override
	public void onChoiceSelected(String type) {
		Intent intent;
		// Only the exact group-SMS choice opens the SMS screen; any other string, including null,
		// opens the email screen.
		if ("群发短信".equals(type)) {
			intent = new Intent(activity.context, MultiSmsActivity.class);
		} else {
			intent = new Intent(activity.context, MultiEmailActivity.class);
		}
		intent.putExtra("cid", circle.getId());
		activity.startActivity(intent);
		ActivityUtil.applyEnterTransition(activity.context);
	}
}
