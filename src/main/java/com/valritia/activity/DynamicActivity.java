/*
 * Shows a circle's history entries in a pull-down list, reusing the circle_verify layout. onCreate
 * reads the circle id, sets up the views and listeners, and initData draws the stored DynamicList
 * before always starting a load. Refresh and load-more both go through loadData, which passes a
 * loading dialog to the task's callback. refreshList snapshots the entries into dynamics for the
 * adapter and sets the footer state.
 */
package com.valritia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.BaseActivity;
import com.valritia.R;
import com.valritia.db.DbManager;
import com.valritia.model.DynamicList;
import com.valritia.model.Member;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.DialogUtils;
import com.valritia.view.PullDownListener;
import com.valritia.view.PullDownView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DynamicActivity extends BaseActivity implements OnClickListener,
		PullDownListener {
	private TextView titleView;
	Context context;
	List dynamics = new ArrayList();
	DynamicList dynamicList;
	private ImageView backButton;
	PullDownView pullDownView;
	private ListView listView;
	private DynamicListAdapter dynamicAdapter;
	private List dynamicCache = new ArrayList();
	int circleId = 0;

	/**
	 * Looks up by id when it is nonzero, otherwise by uid, and caches a newly loaded Member when
	 * neither matches. For example, (0, 7) scans for uid 7, and if no match is found it loads
	 * Member(circleId, 0, 7) from database 1.
	 */
	final Member findOrCreateItem(int id, int uid) {
		if (id != 0) {
			for (Object object : dynamicCache) {
				if (((Member) object).getMemberId() == id) {
					return (Member) object;
				}
			}
		} else if (uid != 0) {
			for (Object object : dynamicCache) {
				if (((Member) object).getUserId() == uid) {
					return (Member) object;
				}
			}
		}
		Member m = new Member(circleId, id, uid);
		m.load(DbManager.getDatabase(1));
		dynamicCache.add(m);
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
	 * The callback gets !loadMore, so its flag is true for a refresh and false for the "more"
	 * action.
	 */
	private void loadData(final boolean loadMore) {
		Dialog loadingDialog = DialogUtils.showLoading(context);
		loadingDialog.show();
		AsyncCallbackTask task = new DynamicLoadTask(this, loadMore);
		task.setCallback(new DynamicRefreshCallback(this,
				Objects.requireNonNull(task), loadingDialog, !loadMore));
		task.startTask(new Void[0]);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
		pullDownView.setOnPullDownListener(this);
	}

	private void initData() {
		titleView.setText("圈子历史");
		// The second argument is false here, where CircleVerifyActivity passes true for the same
		// list type.
		dynamicList = new DynamicList(circleId, false);

		dynamicList.load(DbManager.getDatabase(1));
		refreshList();

		if (dynamicList.size() > 0) {
			pullDownView.setLastUpdateTime(dynamicList.getFirst().getTime());
		}
		// Unlike CircleVerifyActivity, this always starts a load after showing the stored entries,
		// whatever they hold.
		loadData(false);
	}

	final void refreshList() {
		// A copy: the next load fills dynamicList in the background while the list shows.
		dynamics = new ArrayList(dynamicList.getDynamics());
		if (dynamicAdapter == null) {
			dynamicAdapter = new DynamicListAdapter(this);
			listView.setAdapter(dynamicAdapter);
		} else {
			dynamicAdapter.notifyDataSetChanged();
		}
		if (dynamicList.isEmpty()) {
			pullDownView.setFooterVisible(false);
		} else if (dynamicList.getLast().isLast()) {
			pullDownView.notifyNoMore();
			// On the last page, a list shorter than 20 hides the footer. A longer one keeps it to
			// show that no more entries are left.
			if (dynamicList.size() < 20) {
				pullDownView.setFooterVisible(false);
			}
		} else {
			pullDownView.notifyHasMore();
			pullDownView.enableFooter();
		}
		if (dynamicList.size() > 0) {
			pullDownView.setLastUpdateTime(dynamicList.getFirst().getTime());
		}
	}

	@Override
	public void onRefresh() {
		loadData(false);
	}

	@Override
	public void onMore() {
		loadData(true);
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
		Intent intent = getIntent();
		// A missing "cid" gives 0, and that value is used for the DynamicList and for every Member
		// created here.
		circleId = intent.getIntExtra("cid", 0);
		initViews();
		bindListeners();
		initData();
	}
}
