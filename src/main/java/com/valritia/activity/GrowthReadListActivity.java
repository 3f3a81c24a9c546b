/*
 * Shows the list of reads for a growth whose cid and gid come from the launching intent. onCreate
 * builds a Growth from those two ids, sets up the pull-down list with an unselectable footer tip,
 * binds the listeners and starts the first load. Each load, whether first, refresh or load-more,
 * shows a loading dialog and runs ReadListLoadTask with a ReadListCallback. showReads puts a list
 * into the adapter and shows the footer tip only when that list is empty. getOrCreateRead keeps
 * its own Member cache keyed by enroll id or user id.
 */
package com.valritia.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.BaseActivity;
import com.valritia.R;
import com.valritia.db.DbManager;
import com.valritia.model.Growth;
import com.valritia.model.Member;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.DialogUtils;
import com.valritia.view.PullDownListener;
import com.valritia.view.PullDownView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GrowthReadListActivity extends BaseActivity implements
		View.OnClickListener, PullDownListener {

	Context context;
	private ImageView backView;
	private TextView titleView;
	PullDownView pullDownView;
	private ListView listView;
	private LinearLayout emptyTipLayout;
	private TextView emptyTipText;

	private ReadListAdapter adapter;
	/**
	 * Read from the "cid" extra, defaulting to 0, and used as the first constructor argument of
	 * each Member made by getOrCreateRead.
	 */
	int cid = 0;
	private int gid = 0;
	Growth growth = null;

	/**
	 * Cache used only by getOrCreateRead; showReads takes a parameter of the same name, so showing
	 * a list leaves this field unchanged.
	 */
	private List reads = new ArrayList();

	// Looks up a cached member by enroll id, else by user id; creates and caches one if none matches.
	final Member getOrCreateRead(int enrollId, int uid) {
		Member read = null;
		if (enrollId != 0) {
			for (Iterator iter = reads.iterator(); iter.hasNext();) {
				Member item = (Member) iter.next();
				if (item.getEnrollId() == enrollId) {
					read = item;
					break;
				}
			}
		}
		else if (uid != 0) {
			for (Iterator iter = reads.iterator(); iter.hasNext();) {
				Member item = (Member) iter.next();
				if (item.getUserId() == uid) {
					read = item;
					break;
				}
			}
		}
		// When enrollId and uid are both 0, no search runs and a new Member is always added.
		if (read == null) {
			read = new Member(cid, enrollId, uid);
			read.setDatabase(DbManager.getDatabase(1));
			reads.add(read);
		}
		return read;
	}

	private void initViews() {
		backView = (ImageView) findViewById(R.id.id_back);
		titleView = (TextView) findViewById(R.id.id_title);		

		pullDownView = (PullDownView) findViewById(R.id.id_pulldown_list);
		pullDownView.init();
		listView = pullDownView.getListView();
		listView.setSelector(new ColorDrawable(0));
		listView.setVerticalScrollBarEnabled(false);
		View listEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_tip_layout, null,
				false);
		emptyTipLayout = (LinearLayout) listEmptyView
				.findViewById(R.id.id_empty_tip_layout);
		emptyTipText = (TextView) listEmptyView
				.findViewById(R.id.id_empty_tip);
		emptyTipText.setText("还没有人阅读");
		// Added before showReads first calls setAdapter, which older ListView versions require for
		// footers; false makes the footer unselectable.
		listView.addFooterView(listEmptyView, null, false);
	}

	final void showReads(List reads) {
		if (adapter == null) {
			adapter = new ReadListAdapter(this);
			adapter.setItems(reads);
			listView.setAdapter(adapter);
		}
		else {
			adapter.setItems(reads);
			adapter.notifyDataSetChanged();
		}
		// Only the footer tip changes here, because this screen has no separate empty view.
		if (reads.size() == 0) {
			emptyTipLayout.setVisibility(View.VISIBLE);
		}
		else {
			emptyTipLayout.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		titleView.setOnClickListener(this);
		pullDownView.setOnPullDownListener(this);
	}

	private void setupTitle() {
		titleView.setText("已阅列表");
		loadReads();
	}

	/**
	 * The dialog and task are made fresh on every call, so each pull-down or load-more starts its
	 * own request.
	 */
	private void loadReads() {
		Dialog dialog;
		dialog = DialogUtils.showLoading(context);
		dialog.show();

		AsyncCallbackTask task = new ReadListLoadTask(this);
		task.setCallback(new ReadListCallback(this, task, dialog));
		task.startTask(new Void[0]);
	}

	@Override
	public void onRefresh() {
		loadReads();
	}

	@Override
	public void onLoadMore() {
		loadReads();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.id_back:
			goBack();
			break;
		case R.id.id_title:
			goBack();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.growth_read_list);
		context = this;

		// Missing extras leave cid and gid at 0, and the Growth is built from those values.
		cid = getIntent().getIntExtra("cid", 0);
		gid = getIntent().getIntExtra("gid", 0);
		growth = new Growth(cid, gid);

		initViews();
		bindListeners();
		setupTitle();
	}
}
