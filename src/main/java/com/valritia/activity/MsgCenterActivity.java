/*
 * Shows a two-tab message center, comments and system messages, each with an unread badge. On
 * creation it sums unread counts from user prefs, binds views, shows badges, registers a receiver
 * for new comment broadcasts and adds the comment fragment; the system fragment is created only
 * the first time its tab is opened. Tab clicks hide the other fragment and show or add the chosen
 * one in a single transaction. clearUnread zeroes counts in memory and prefs, broadcasts to the
 * home screen and redraws badges.
 */
package com.valritia.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritia.R;
import com.valritia.model.Circle;
import com.valritia.model.CircleList;
import com.valritia.model.UserPrefs;
import com.valritia.b.stats.Counters;
import com.valritia.b.stats.Stats;
import com.valritia.db.DbManager;
import com.valritia.tab.fragment.CommentMessageFragment;
import com.valritia.tab.fragment.SystemMessageFragment;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: MsgCenterActivity
 * @Description:消息中心
 */
public class MsgCenterActivity extends android.support.v4.app.FragmentActivity implements
		View.OnClickListener {
	private LinearLayout commentTab, systemTab;
	private ImageView backButton;
	private TextView titleView, commentTabLabel, systemTabLabel, commentBadge,
			systemBadge;
	private View commentIndicator, systemIndicator;
	private android.support.v4.app.FragmentManager fm;
	private CommentMessageFragment firstTabFragment;
	private SystemMessageFragment secondTabFragment;
	private CircleList list = null;
	/**
	 * Passed to CircleList in loadUserData and then read circle by circle; each circle carries the
	 * Stats that clearUnread later resets.
	 */
	List<Circle> messageList = new ArrayList<Circle>();
	int uid;
	/**
	 * Package-visible, unlike systemNewCount; holds the sum of per-circle ranges.
	 */
	int commentNewCount = 0;
	private int systemNewCount = 0;
	private Counters systemMessageStore;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls stay paired.
	 */
	private BroadcastReceiver messageReceiver = new MsgCenterCommentReceiver(
			this);

	private void setTabSelection(int index,android.support.v4.app.FragmentTransaction transaction) {
		switch (index) {
		case R.id.comment_ll:
			transaction.show(firstTabFragment);
			break;
		case R.id.system_ll:
			// The system fragment is added on first selection and only shown afterwards, so it is
			// never added twice.
			if (secondTabFragment == null) {
				secondTabFragment = new SystemMessageFragment();
				secondTabFragment.setActivity(this);
				Bundle bundle = new Bundle();
				secondTabFragment.setArguments(bundle);
				transaction.add(R.id.chat_fragment_content, secondTabFragment);
			} else {
				transaction.show(secondTabFragment);
			}
			break;
		}
	}

	private void removeTab(int index,android.support.v4.app.FragmentTransaction transaction) {
		switch (index) {
		case R.id.comment_ll:
			if (secondTabFragment != null) {
				transaction.hide(secondTabFragment);
			}
			break;
		case R.id.system_ll:
			if (firstTabFragment != null) {
				transaction.hide(firstTabFragment);
			}
			break;
		}
	}
	
	private void loadUserData() {
		uid = UserPrefs.getUidAsInt();
		// The Counters object is kept so clearUnread can write the changed done count back; that
		// done count is the system unread count.
		systemMessageStore = UserPrefs.getUser(String.valueOf(uid));
		systemNewCount = systemMessageStore.getDone();
		list = new CircleList (messageList);
		list.load(DbManager.getDatabase(1));
		for (Iterator<Circle> i = messageList.iterator(); i.hasNext();) {
			Circle circle = i.next();
			Stats stats = UserPrefs.getUserCircle(String.valueOf(uid), String.valueOf(circle.getId()));
			circle.setStats(stats);
			// Comment unread is the sum of every circle's range, e.g. circles with 2, 0 and 5 give
			// 7.
			commentNewCount += stats.getRange();
		}
	}

	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.saveBackImgBt);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("消息中心");

		commentTab = (LinearLayout) findViewById(R.id.comment_ll);
		commentTabLabel = (TextView) findViewById(R.id.comment_txt);
		commentBadge = (TextView) findViewById(R.id.comment_msg_number);
		commentIndicator = findViewById(R.id.view_xiahuaxian);

		systemTab = (LinearLayout) findViewById(R.id.system_ll);
		systemTabLabel = (TextView) findViewById(R.id.dongtai_txt);
		systemBadge = (TextView) findViewById(R.id.system_msg_number);
		systemIndicator = findViewById(R.id.view_xiahuaxian2);
	}

	final void refreshBadges() {
		// INVISIBLE rather than GONE keeps the badge's space, so the tab layout does not shift
		// when a count reaches zero.
		if (commentNewCount > 0) {
			commentBadge.setText(String.valueOf(commentNewCount));
			commentBadge.setVisibility(View.VISIBLE);
		} else {
			commentBadge.setVisibility(View.INVISIBLE);
		}

		if (systemNewCount > 0) {
			systemBadge.setText(String.valueOf(systemNewCount));
			systemBadge.setVisibility(View.VISIBLE);
		} else {
			systemBadge.setVisibility(View.INVISIBLE);
		}
	}

	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		titleView.setOnClickListener(this);

		commentTab.setOnClickListener(this);
		systemTab.setOnClickListener(this);
	}

	private void initFragments() {
		fm = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction transaction = fm.beginTransaction();

		firstTabFragment = new CommentMessageFragment();
		firstTabFragment.setActivity(this);
		Bundle bundle = new Bundle();
		firstTabFragment.setArguments(bundle);
		transaction.add(R.id.chat_fragment_content, firstTabFragment);

		// Only the comment fragment is added here, so onClick's show(firstTabFragment) acts on a
		// fragment that is already added.
		transaction.commit();
	}

	private void registerMessageReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valritia.newCommentMessage");
		registerReceiver(messageReceiver, filter);
	}

	public void clearUnread(boolean comment, boolean system) {
		if (comment) {
			// Prefs and the home-screen broadcast are touched only when there was something
			// unread; the counter is zeroed either way.
			if (commentNewCount > 0) {
				for (Iterator<Circle> i = messageList.iterator(); i.hasNext();) {
					Circle circle = i.next();
					// Only circles that had unread items are written back to prefs, clearing that
					// count alone in the counts stored now.
					if (circle.getStats().getRange() > 0) {
						circle.getStats().setRange(0);
						Stats stored = UserPrefs.getUserCircle(String.valueOf(uid), String.valueOf(circle.getId()));
						stored.setRange(0);
						UserPrefs.setUserCircle(String.valueOf(uid), String.valueOf(circle.getId()), stored);
					}
				}
				BroadcastUtil.sendBroadcast(this, new Intent("com.valritia.clearCommentAndReplyMessageAtHome"));
			}
			commentNewCount = 0;
		}

		if (system) {
			if (systemNewCount > 0) {
				// Writes the zeroed done count back for this uid and tells the home screen to
				// refresh system messages.
				systemMessageStore.setDone(0);
				UserPrefs.setUser(uid, systemMessageStore);
				BroadcastUtil.sendBroadcast(this, new Intent("com.valritia.updateSystemMessageAtHome"));
			}
			systemNewCount = 0;
		}

		refreshBadges();
	}

	public int getCommentCount() {
		return commentNewCount;

	}

	public int getSystemCount() {
		return systemNewCount;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msgcenter);

		// loadUserData must run before refreshBadges to supply the counts, and bindViews before it
		// to supply the badge views.
		loadUserData();
		bindViews();
		bindClickListeners();
		refreshBadges();
		registerMessageReceiver();
		initFragments();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(messageReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_ll:
			systemTabLabel.setTextColor(getResources().getColor(
					R.color.gray_text));
			systemIndicator.setVisibility(View.INVISIBLE);
			commentTabLabel.setTextColor(getResources().getColor(
					R.color.green_custom));
			commentIndicator.setVisibility(View.VISIBLE);
			android.support.v4.app.FragmentTransaction transaction = fm.beginTransaction();
			// Hiding the other fragment and showing or adding this one in one commit leaves only
			// the chosen fragment visible.
			removeTab(v.getId(),transaction);
			setTabSelection(v.getId(),transaction);
			transaction.commit();
			break;
		case R.id.system_ll:
			commentTabLabel.setTextColor(getResources().getColor(
					R.color.gray_text));
			commentIndicator.setVisibility(View.INVISIBLE);
			systemTabLabel.setTextColor(getResources().getColor(
					R.color.green_custom));
			systemIndicator.setVisibility(View.VISIBLE);
			android.support.v4.app.FragmentTransaction transaction2 = fm.beginTransaction();
			removeTab(v.getId(),transaction2);
			setTabSelection(v.getId(),transaction2);
			transaction2.commit();
			break;
		case R.id.saveBackImgBt:
		case R.id.title:
			finish();
			ActivityUtil.closeTransition(this);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the closing transition and still passes the event on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtil.closeTransition(MsgCenterActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
