package com.valritia.tab.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valritia.GrowthCommentsForMeActivity;
import com.valritia.R;
import com.valritia.model.Circle;
import com.valritia.model.UserPrefs;
import com.valritia.model.enums.MemberStatus;
import com.valritia.b.stats.Stats;
import com.valritia.util.ActivityUtil;

/**
 * Hosts three tab fragments in R.id.content_frame. Tabs are switched by hiding and showing rather
 * than replacing, so each fragment keeps its state between switches.
 */
public class MainTabActivity extends FragmentActivity implements
        View.OnClickListener {

	private RelativeLayout firstTab, secondTab, thirdTab;
	FragmentManager fragmentManager;
	private Fragment currentFragment;

	private ImageView firstTabIcon;
	private ImageView secondTabIcon;
	private ImageView thirdTabIcon;
	private TextView badgeText;

	private CircleHomeFragment homeFragment;
	private GrowthTabFragment notifyFragment;
	private CircleSettingFragment memberFragment;
	private Circle circle;
	private int userId;
	private Stats circleNotify;
	private boolean isNewCreated = false;

	/**
	 * Shows the fragment for tabId inside the given transaction; the caller hides the others and
	 * commits. Notify and member fragments are created and added on first use. The enabled icon
	 * marks the selected tab, and onKeyDown reads it.
	 */
	void switchTab(int tabId, FragmentTransaction transation) {
		switch (tabId) {

		// homeFragment is added in initFragments, so here it is only shown.
		case R.id.main_tab_home:
			transation.show(homeFragment);
			firstTabIcon.setEnabled(true);
			secondTabIcon.setEnabled(false);
			thirdTabIcon.setEnabled(false);
			currentFragment = homeFragment;
			break;

		case R.id.main_tab_notify:
			if (notifyFragment == null) {
				notifyFragment = new GrowthTabFragment();
				notifyFragment.setArguments(buildNotifyArgs());

				transation.add(R.id.content_frame, notifyFragment, "notify");
			} else {
				transation.show(notifyFragment);
			}
			firstTabIcon.setEnabled(false);
			secondTabIcon.setEnabled(true);
			thirdTabIcon.setEnabled(false);
			currentFragment = notifyFragment;
			// Opening the notify tab hides the unread badge.
			badgeText.setVisibility(View.INVISIBLE);
			break;

		case R.id.main_tab_member:
			if (memberFragment == null) {
				memberFragment = new CircleSettingFragment();
				memberFragment.setArguments(buildMemberArgs());
				transation.add(R.id.content_frame, memberFragment, "member");
			} else {
				transation.show(memberFragment);
			}
			firstTabIcon.setEnabled(false);
			secondTabIcon.setEnabled(false);
			thirdTabIcon.setEnabled(true);
			currentFragment = memberFragment;
			break;
		default:
			break;
		}
	}

	/**
	 * Hides every created fragment except the one for tabId. Fragments not yet created are null
	 * and are skipped.
	 */
	final void hideFragments(int tabId, FragmentTransaction transation) {
		switch (tabId) {
		case R.id.main_tab_home:
			if (notifyFragment != null)
				transation.hide(notifyFragment);
			if (memberFragment != null)
				transation.hide(memberFragment);
			break;
		case R.id.main_tab_notify:
			if (homeFragment != null)
				transation.hide(homeFragment);
			if (memberFragment != null)
				transation.hide(memberFragment);
			break;
		case R.id.main_tab_member:
			if (homeFragment != null)
				transation.hide(homeFragment);
			if (notifyFragment != null)
				transation.hide(notifyFragment);
			break;
		default:
			break;
		}
	}

	/**
	 * The launching intent must carry a Circle under "circle"; circle.getId() is dereferenced here
	 * and in every argument builder.
	 */
	private void initData() {
		userId = UserPrefs.getUidAsInt();
		circle = (Circle) getIntent().getSerializableExtra("circle");
		isNewCreated = getIntent().getBooleanExtra("isNewCreated", false);
		circleNotify = UserPrefs.getUserCircle(String.valueOf(userId),
				String.valueOf(circle.getId()));
	}

	private void initViews() {

		firstTab = (RelativeLayout) findViewById(R.id.main_tab_home);
		secondTab = (RelativeLayout) findViewById(R.id.main_tab_notify);
		thirdTab = (RelativeLayout) findViewById(R.id.main_tab_member);

		firstTabIcon = (ImageView) findViewById(R.id.tab_home_icon);
		secondTabIcon = (ImageView) findViewById(R.id.tab_notify_icon);
		thirdTabIcon = (ImageView) findViewById(R.id.tab_member_icon);
		badgeText = (TextView) findViewById(R.id.badgeText);
	}

	private void setListeners() {

		firstTab.setOnClickListener(this);
		secondTab.setOnClickListener(this);
		thirdTab.setOnClickListener(this);
		badgeText.setOnClickListener(this);
	}

	/**
	 * Show the number of unread news
	 */
	private void updateBadge() {
		// The badge shows the sum of both counters, e.g. 2 + 3 shows "5". A sum of zero or less
		// hides it.
		int badgeCount = circleNotify.getRange() + circleNotify.getSpeed();
		if (badgeCount > 0) {
			badgeText.setText(String.valueOf(badgeCount));
			badgeText.setVisibility(View.VISIBLE);
		} else {
			badgeText.setText("999");
			badgeText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Initialize the page fragments
	 */
	private void initFragments() {
		// Only the home fragment is added at startup; the other two are created lazily in
		// switchTab.
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transation = fragmentManager.beginTransaction();

		// After a recreation the restored fragments are kept, and home is shown again.
		homeFragment = (CircleHomeFragment) fragmentManager.findFragmentByTag("home");
		notifyFragment = (GrowthTabFragment) fragmentManager.findFragmentByTag("notify");
		memberFragment = (CircleSettingFragment) fragmentManager.findFragmentByTag("member");
		if (homeFragment == null) {
			homeFragment = new CircleHomeFragment();
			homeFragment.setArguments(buildCircleArgs());

			transation.add(R.id.content_frame, homeFragment, "home");
		}
		switchTab(R.id.main_tab_home, transation);
		hideFragments(R.id.main_tab_home, transation);
		transation.commit();
	}

	/**
	 * Construct the parameters of the home fragment
	 * 
	 * @return the parameters of the home fragment
	 */
	private Bundle buildCircleArgs() {
		Bundle args = new Bundle();
		args.putSerializable("circle", circle);
		args.putSerializable("circleNotify", circleNotify);
		args.putBoolean("isNewCreated", isNewCreated);

		return args;
	}

	/**
	 * Construct the parameters of the notification fragment
	 * 
	 * @return the parameters of the notification fragment
	 */
	private Bundle buildNotifyArgs() {
		Bundle args = new Bundle();
		args.putInt("cid", circle.getId());
		args.putSerializable("circleNotify", circleNotify);
		return args;
	}

	/**
	 * Construct the parameters of the member fragment
	 * 
	 * @return the parameters of the member fragment
	 */
	private Bundle buildMemberArgs() {
		Bundle args = new Bundle();
		args.putInt("cid", circle.getId());
		return args;
	}

	private BroadcastReceiver tabChangeReceiver = new ChangeTabReceiver(this);

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	public void registerTabChangeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valritia.changeTab");
		this.registerReceiver(tabChangeReceiver, filter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the comments for me (the badge's tap): the badge shows the counts still stored.
		if (requestCode == 3) {
			circleNotify = UserPrefs.getUserCircle(String.valueOf(userId), String.valueOf(circle.getId()));
			updateBadge();
		}
		// Only these request codes are forwarded, and only to the notify or member fragment while
		// it is current. The home fragment never receives them here.
		if (requestCode == 0 || requestCode == 1 || requestCode == 2
				|| requestCode == 4 || 1001 == requestCode
				|| 1007 == requestCode || 1008 == requestCode) {
			if (currentFragment == notifyFragment) {
				notifyFragment.onActivityResult(requestCode, resultCode, data);

			} else if (currentFragment == memberFragment) {
				memberFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A tap on the growth tab's badge lists the comments for me.
		if (v.getId() == R.id.badgeText) {
			startActivityForResult(new Intent(this, GrowthCommentsForMeActivity.class).putExtra("cid", circle.getId()), 3);
			return;
		}
		// Non-home tabs are blocked while both the circle and the home fragment report an inviting
		// status. The notify tab also needs a verified status from either one. Either source
		// passing lifts the block.
		if (v.getId() != R.id.main_tab_home) {
			if (MemberStatus.STATUS_INVITING == circle.getStatus()
					&& (homeFragment == null || MemberStatus.STATUS_INVITING == homeFragment
							.getStatus())) {
				ActivityUtil.showToast(
						"\u4eb2\uff0c\u52a0\u5165\u5708\u5b50\u624d\u80fd\u770b\u5230\u7cbe\u5f69\u5185\u5bb9\u54e6\uff01", Toast.LENGTH_SHORT);
				return;
			}
			if (v.getId() == R.id.main_tab_notify) {
				if (!MemberStatus.isVerified(circle.getStatus())
						&& (homeFragment == null || !MemberStatus
								.isVerified(homeFragment.getStatus()))) {
					ActivityUtil.showToast(
							"\u4eb2\uff0c\u6210\u4e3a\u8ba4\u8bc1\u6210\u5458\u540e\u624d\u80fd\u770b\u5230\u7cbe\u5f69\u5185\u5bb9\u54e6\uff01", Toast.LENGTH_SHORT);
					return;
				}
			}
		}

		// Hiding and showing run in one transaction, so exactly one tab is visible after commit.
		FragmentTransaction transation = fragmentManager.beginTransaction();
		hideFragments(v.getId(), transation);
		switchTab(v.getId(), transation);
		transation.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintab);

		initData();
		initViews();
		setListeners();
		thirdTabIcon.setEnabled(false);
		secondTabIcon.setEnabled(false);
		updateBadge();
		initFragments();

		registerTabChangeReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(tabChangeReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// On the home tab, back is passed to homeFragment. On another tab it returns to home,
			// except on the notify tab while notifyFragment.checkListState() is false.
			if (firstTabIcon.isEnabled())
				homeFragment.goBack();
			else {
				if (!secondTabIcon.isEnabled() || notifyFragment.checkListState()) {
					FragmentTransaction transation = fragmentManager
							.beginTransaction();
					hideFragments(R.id.main_tab_home, transation);
					switchTab(R.id.main_tab_home, transation);
					transation.commit();
				}

			}

		}
		return false;
	}
}
