/*
 * Click handler that forwards a tap on the last tour page's next view to
 * FirstWelcomeActivity.onNextClicked.
 */
package com.valritia.activity.welcome;

import android.view.View;

class NextClickListener implements View.OnClickListener {

	final WelcomePagerAdapter adapter;

	NextClickListener(WelcomePagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.activity.onNextClicked();
	}

}
