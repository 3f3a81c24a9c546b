/*
 * Shows a setup screen where the user whose id arrives in the "uid" extra turns automatic contact
 * syncing on or off. On first creation the stored choice is reset to off, and every tap on the
 * toggle flips the stored value and then redraws the indicator and hint from it. The continue
 * button opens HomeActivity and finishes this screen.
 */
package com.valritia.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.BaseActivity;
import com.valritia.HomeActivity;
import com.valritia.R;
import com.valritia.model.UserPrefs;

public class LoginConfigActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView syncToggle;
	private TextView syncHint;
	private Button continueButton;
	/**
	 * String user id from the launching intent; it is the key for every UserPrefs read and write
	 * on this screen.
	 */
	private String uid;

	private void initViews() {
		((ImageView) findViewById(R.id.id_back)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.id_title)).setText("设置自动同步");
		// The title bar's right-hand button serves as the continue button, while the back icon
		// above is hidden.
		continueButton = (Button) findViewById(R.id.id_right);
		continueButton.setText("继续");
		syncToggle = (TextView) findViewById(R.id.id_toggle);
		syncHint = (TextView) findViewById(R.id.id_toggle_tip);
	}

	private void bindListeners() {
		syncToggle.setOnClickListener(this);
		continueButton.setOnClickListener(this);
	}

	private void refreshSyncState() {
		// The state is read from UserPrefs on every refresh rather than cached, so the screen
		// always shows the stored value.
		if (UserPrefs.isAutoSaveContact(uid)) {
			Drawable startDrawable = getResources().getDrawable(
					R.drawable.round_corner_blut_color);
			// setCompoundDrawables draws with the drawable's own bounds, so without this call the
			// indicator would have zero size and not appear.
			startDrawable.setBounds(0, 0, startDrawable.getMinimumWidth(),
					startDrawable.getMinimumHeight());
			syncToggle.setCompoundDrawables(null, null, startDrawable, null);

			syncHint.setText("自动同步功能已打开，进入常联系后系统将自动把您的联系人信息"
					+ "更新到本机。\n请慎重选择您的操作！");
		} else {
			Drawable startDrawable = getResources().getDrawable(
					R.drawable.round_corner_gray_color);
			startDrawable.setBounds(0, 0, startDrawable.getMinimumWidth(),
					startDrawable.getMinimumHeight());
			syncToggle.setCompoundDrawables(null, null, startDrawable, null);
			syncHint.setText("默认自动同步是关闭的，系统将不会把联系人信息更新到本机。\n"
					+ "如果是您自己的设备，建议您打开这个开关！");
		}
	}

	private void toggleSync() {
		// Only the stored value changes here; onClick calls refreshSyncState next so the indicator
		// and hint follow.
		if (UserPrefs.isAutoSaveContact(uid)) {
			UserPrefs.setAutoSaveContact(uid, false);
		} else {
			UserPrefs.setAutoSaveContact(uid, true);
		}
	}

	private void goHome() {
		Intent i = new Intent();
		i.setClass(this, HomeActivity.class);
		startActivity(i);
		// Finishing removes this screen from the back stack, so pressing back from HomeActivity
		// does not return to it.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_right:
			goHome();
			break;
		case R.id.id_toggle:
			toggleSync();
			refreshSyncState();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_config_layout);
		uid = getIntent().getStringExtra("uid");
		// The first creation of this screen resets auto-sync to off, so the toggle starts from
		// off; a recreation keeps the stored choice.
		if (savedInstanceState == null) {
			UserPrefs.setAutoSaveContact(uid, false);
		}
		// The views must be found before listeners are bound and before refreshSyncState draws the
		// state.
		initViews();
		bindListeners();
		refreshSyncState();
	}

	// Swallows all key presses so the user cannot leave this screen with the back key.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
