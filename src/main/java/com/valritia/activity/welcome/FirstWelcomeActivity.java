/*
 * Shows a swipeable welcome tour: onCreate reads the justquit extra, then builds a
 * WelcomePagerAdapter that calls back into onNextClicked from the last page. That click opens
 * WelcomeActivity unless justquit was set, and finishes this page either way.
 */
package com.valritia.activity.welcome;

import android.content.Intent;
import android.os.Bundle;

import com.valritia.BaseActivity;
import com.valritia.R;
import com.valritia.WelcomeActivity;
import android.support.v4.view.ViewPager;

public class FirstWelcomeActivity extends BaseActivity {

	private WelcomePagerAdapter adapter;
	private ViewPager pager;
	
	private boolean justQuit = false;

	private void initViews() {
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new WelcomePagerAdapter(this, this);
		pager.setAdapter(adapter);
	}

	public void openWelcome() {
		Intent intent = new Intent(this, WelcomeActivity.class);
		startActivity(intent);
	}

	public void onNextClicked() {
		if(!justQuit){
			openWelcome();
		}
		finishPage();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_welcome);
		
		// Defaults to false, so a plain launch continues on to WelcomeActivity.
		justQuit = getIntent().getBooleanExtra("justquit", false);
		
		initViews();
	}

}
