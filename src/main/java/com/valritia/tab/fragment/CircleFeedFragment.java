/*
 * Shows a circle's growth albums in a pull-to-refresh list backed by a GrowthAlbumList, which is
 * given the same items and pendingItems lists as the MonthAlbumPanel adapter. onActivityCreated
 * sets up the list, registers this fragment as the pull listener and loads stored albums from
 * database handle 1, once per instance. Each pull calls loadPage, which starts a DynamicLoadTask
 * with a DynamicLoadCallback attached. onLoadResult applies a finished load: it saves through
 * database handle 2, re-sorts and rebinds the adapter. latestId holds the last album's id and
 * bounds the next load in both directions.
 */
package com.valritia.tab.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valritia.R;
import com.valritia.adapter.MonthAlbumPanel;
import com.valritia.db.DbManager;
import com.valritia.model.DateGranularity;
import com.valritia.model.GrowthAlbumList;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.DialogUtils;
import com.valritia.view.PullDownListener;
import com.valritia.view.PullDownView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CircleFeedFragment extends Fragment implements PullDownListener {
	GrowthAlbumList dataManager;
	private ListView listView;
	private Dialog loadingDialog;
	private View rootView;
	private PullDownView pullDownView;
	private MonthAlbumPanel adapter;
	private List items = new ArrayList();
	private List pendingItems = new ArrayList();
	int currentYear = 0;
	/**
	 * Id of dataManager's last album, or 0 when none has been loaded; pull-down starts from it and
	 * pull-up ends one below it.
	 */
	int latestId = 0;
	@SuppressLint("HandlerLeak")
	private Handler handler = new RefreshHandler(this);
	private int circleId;
	 private boolean initialized = false;
	/**
	 * Taken once in loadFirstPage and shown as the list's last update time after every load.
	 */
	long lastUpdateTime = 0L;

	/**
	 * Initialize the animation listener pull-up list of controls
	 */
	private void initListView() {
		pullDownView = (PullDownView) getView().findViewById(R.id.pull_list);

		pullDownView.initHeader();
		pullDownView.setFooterViewText("加载更多");
		listView = pullDownView.getListView();
		listView.setVerticalScrollBarEnabled(false);

		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

	}

	/**
	 * Registration for pull-up animation listener
	 */
	private void setPullListener() {
		pullDownView.setOnPullDownListener(this);
	}

	/**
	 * Load page points
	 */
	private void loadFirstPage() {

		Calendar cal = Calendar.getInstance();
		currentYear = cal.get(Calendar.YEAR);
		lastUpdateTime = cal.getTimeInMillis();
		// The manager gets the same list objects that the adapter receives below, so both start
		// from the locally loaded albums.
		dataManager = new GrowthAlbumList(circleId, items, pendingItems);
		dataManager.setType(DateGranularity.YEAR);
		dataManager.load(DbManager.getDatabase(1));
		// With no stored albums, latestId stays 0.
		if ((dataManager.albumCount() > 0)) {
			latestId = dataManager.last().getId();
		}
		adapter = new MonthAlbumPanel(getActivity(), items, pendingItems,circleId);
		listView.setAdapter(adapter);
		// The header shows refreshing and the footer stays hidden until a load succeeds in
		// onLoadResult.
		pullDownView.requestRefresh();
		pullDownView.setFooterVisible(false);
		loadingDialog = DialogUtils.showLoading(getActivity());
		loadingDialog.show();
		// The dialog stays open until onLoadResult dismisses it.
		handler.sendEmptyMessage(0);
	}

	/**
	 * @param start
	 *            Incremental update starting id
	 */
	void loadPage(int start, int end, boolean isRefresh) {
		AsyncCallbackTask task = new DynamicLoadTask(this, start, end);
		TaskCallback callback = new DynamicLoadCallback(this, task, isRefresh);
		// The callback is attached before startTask, so it is in place when the task finishes.
		task.setCallback(callback);
		task.startTask(new Void[0]);
	}

	/**
	 * Applies a finished load; a newer item found while refreshing is
	 * requested again through the handler.
	 */
	void onLoadResult(Result result, boolean isRefresh) {
		if (result.isSuccess()) {
			// An empty result on a non-refresh load means no older albums remain: the footer
			// switches to no-more and the method returns without saving or calling finishLoadMore.
			if (((GrowthAlbumList) result.getData()).isEmpty()) {
				if (!isRefresh) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					pullDownView.finishRefreshNoMore();
					return;
				}
			} else {
				// The newest id is read from dataManager, not from the result. Example: with
				// latestId 40, a refresh whose last album is 45 sends message 1 with 45 and
				// returns with the dialog still open and nothing saved.
				int newestId = dataManager.last().getId();
				if (isRefresh && newestId > latestId) {
					Message message = handler.obtainMessage(1);
					message.obj = newestId;
					handler.sendMessage(message);
					return;
				}
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// An empty refresh also reaches here. Saving, removing deleted albums and sorting run
			// before latestId is read, so latestId is the last album after sorting.
			dataManager.save(DbManager.getDatabase(2));
			dataManager.removeDeleted();
			dataManager.sortAlbums();
			if (dataManager.albumCount() > 0) {
				latestId = dataManager.last().getId();
			}
			// The fields and the adapter are both pointed at the manager's current lists.
			items = dataManager.getAlbums();
			pendingItems = dataManager.getGrowths();
			adapter.updateData(items, pendingItems);
			pullDownView.finishRefresh();
			pullDownView.setFooterVisible(true);
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			pullDownView.finishRefresh();
		}
		// Reached on failure and on every success that did not return early.
		pullDownView.finishLoadMore();
		pullDownView.setLastUpdateTime(lastUpdateTime);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept and reused for the fragment's life; it is detached from its
		// old parent because a view can have only one parent.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.fragment_growth_album, null);
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();

		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}


	@Override
	public void onPullDown() {

		// Pull-down passes latestId as the start and currentYear as the end, with isRefresh true.
		loadPage(latestId, currentYear, true);

	}

	@Override
	public void onPullUp() {

		// Pull-up asks for ids 0 up to one below latestId; for example, latestId 40 gives 0 to 39.
		loadPage(0, latestId - 1, false);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must be set; a missing "cid" gives 0.
		circleId = getArguments().getInt("cid", 0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initialized limits setup and the first load to one run per instance, and the reused
		// rootView keeps the list set up on that run.
		if (!initialized) {
			initListView();
			setPullListener();
			loadFirstPage();
		}
		initialized = true;
	}
}
