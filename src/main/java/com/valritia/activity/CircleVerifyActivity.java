/*
 * Shows a circle's member-verification entries in a pull-down list and lets them be accepted or
 * rejected. onCreate reads the circle id and new-entry count from the intent, builds the views,
 * binds listeners, and then initData loads the stored DynamicList and draws it through
 * refreshList. Refresh and load-more both go through loadMembers, which shows a loading dialog and
 * hands it to the task's callback. Accept and reject run their own tasks the same way, and
 * onMemberChanged broadcasts, saves and redraws after an entry changes.
 */
package com.valritia.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.BaseActivity;
import com.valritia.R;
import com.valritia.model.CircleDynamic;
import com.valritia.model.DynamicList;
import com.valritia.model.Member;
import com.valritia.db.DbManager;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.BroadcastUtil;
import com.valritia.util.DialogUtils;
import com.valritia.view.PullDownListener;
import com.valritia.view.PullDownView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CircleVerifyActivity extends BaseActivity implements OnClickListener, PullDownListener {
	DynamicList memberList;
	Context context;
	List members = new ArrayList();
	private ImageView backButton;
	private TextView titleView;
	private ListView listView;
	private CircleVerifyAdapter memberAdapter;
	private int newCount = 0;
	private List memberCache = new ArrayList();
	PullDownView pullDownView;
	int circleId = 0;

	/**
	 * Looks up by memberId when it is nonzero, otherwise by userId, so a call like (0, 42) scans
	 * the cache for userId 42. If both ids are zero or nothing matches, it builds a Member for
	 * this circle, loads it from database 1 and caches it, so later lookups with the same ids skip
	 * the database.
	 */
	Member findOrCreateMember(int memberId, int userId) {
		if (memberId != 0) {
			for (Object candidate : memberCache) {
				if (((Member) candidate).getMemberId() == memberId) {
					return (Member) candidate;
				}
			}
		} else if (userId != 0) {
			for (Object candidate : memberCache) {
				if (((Member) candidate).getUserId() == userId) {
					return (Member) candidate;
				}
			}
		}

		Member m = new Member(circleId, memberId, userId);
		m.load(DbManager.getDatabase(1));
		memberCache.add(m);
		return m;
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		pullDownView = (PullDownView) findViewById(R.id.member_verify_pull);
		pullDownView.setup();
		listView = pullDownView.getListView();
		listView.setSelector(new ColorDrawable(0));
		listView.setVerticalScrollBarEnabled(false);
	}

	/**
	 * The broadcast action lets other screens refresh their member lists, the entry is persisted
	 * to database 2, and the rows are then redrawn to show the new state.
	 */
	void onMemberChanged(CircleDynamic dynamic) {
		BroadcastUtil.sendBroadcastAction(this,
				"com.valritia.refreshCircleMemberList");
		dynamic.save(DbManager.getDatabase(2));
		memberAdapter.notifyDataSetChanged();
	}

	/**
	 * The loading dialog and the entry go to the callback with the task. The callback is set
	 * before startTask, so it is in place when the task completes; the task gets the single entry
	 * as its argument.
	 */
	void setMemberState(CircleDynamic dynamic, boolean isAccept) {
		Dialog loadingDialog = DialogUtils.showLoading(context);
		loadingDialog.show();
		AsyncCallbackTask task = new CircleVerifyAcceptTask(this, isAccept);
		task.setCallback(new CircleVerifyAcceptCallback(this,
				Objects.requireNonNull(task), loadingDialog, dynamic));
		task.startTask(new CircleDynamic[] { dynamic });
	}

	/**
	 * loadMore is true for the pull-up "more" action and false for a refresh. The callback
	 * receives the inverse, so its flag is true for a refresh.
	 */
	private void loadMembers(final boolean loadMore) {
		Dialog loadingDialog = DialogUtils.showLoading(context);
		loadingDialog.show();
		AsyncCallbackTask task = new CircleVerifyLoadTask(this, loadMore);
		task.setCallback(new CircleVerifyLoadCallback(
				this, Objects.requireNonNull(task), loadingDialog, !loadMore));
		task.startTask(new Void[0]);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
		pullDownView.setOnPullDownListener(this);
	}

	/**
	 * Same flow as setMemberState, but it uses the reject task and reject callback. isAccept is
	 * passed through unchanged.
	 */
	final void setMemberStateAsync(CircleDynamic dynamic, boolean isAccept) {
		Dialog loadingDialog = DialogUtils.showLoading(context);
		loadingDialog.show();
		AsyncCallbackTask task = new CircleVerifyRejectTask(this, isAccept);
		task.setCallback(new CircleVerifyRejectCallback(this,
				Objects.requireNonNull(task), loadingDialog, dynamic));
		task.startTask(new CircleDynamic[] { dynamic });
	}

	private void initData() {
		titleView.setText("成员身份认证");
		memberList = new DynamicList(circleId, true);
		memberList.load(DbManager.getDatabase(1));
		refreshList();
		// Loads when nothing is stored or the intent reported new entries. For example, 5 stored
		// entries with newCount 0 skip the load, while 5 stored entries with newCount 2 trigger
		// it.
		if (!(memberList.size() != 0 && newCount <= 0)) {
			loadMembers(false);
		}
	}

	/**
	 * Takes a copy of the list's current dynamics. The adapter is created once, and later calls
	 * only notify it.
	 */
	final void refreshList() {
		// A copy: the next load fills memberList in the background while the list shows.
		members = new ArrayList(memberList.getDynamics());
		if (memberAdapter == null) {
			memberAdapter = new CircleVerifyAdapter(this);
			listView.setAdapter(memberAdapter);
		} else {
			memberAdapter.notifyDataSetChanged();
		}
		if (memberList.isEmpty()) {
			pullDownView.setFooterVisible(false);
		} else if (memberList.getLast().isLast()) {
			pullDownView.notifyNoMore();
			// On the last page, a list shorter than 10 hides the footer entirely. A longer one
			// keeps the footer to show that no more entries are left.
			if (memberList.size() < 10) {
				pullDownView.setFooterVisible(false);
			}
		} else {
			pullDownView.notifyHasMore();
			pullDownView.enableFooter();
		}
		// The header's last-update time comes from the first entry in the list.
		if (memberList.size() > 0) {
			pullDownView.setLastUpdateTime(memberList.getFirst().getTime());
		}
	}

	@Override
	public void onRefresh() {
		loadMembers(false);
	}

	@Override
	public void onMore() {
		loadMembers(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		case R.id.title:
			goBack();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_verify);
		context = this;
		// A missing "cid" gives 0, and that value is then used for the DynamicList and for every
		// Member this screen creates.
		circleId = getIntent().getIntExtra("cid", 0);
		newCount = getIntent().getIntExtra("newCount", 0);
		initViews();
		bindListeners();
		initData();
	}
}
