/*
 * Removes an invitation receiver when its view is tapped. The view's Integer tag gives the index,
 * the view is hidden, and removeReceiver is called with that index.
 */
package com.valritia.activity;

import android.view.View;

class MemberInvitationClickListener implements View.OnClickListener {
	final MemberInvitationActivity activity;

	MemberInvitationClickListener(MemberInvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View paramView) {
		// The tag must be an Integer, or the cast throws before anything changes.
		int index = ((Integer) paramView.getTag()).intValue();
		paramView.setVisibility(View.GONE);
		this.activity.removeReceiver(index);
	}
}
