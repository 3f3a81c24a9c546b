/*
 * Shows the user's system messages in a pull-down list backed by a SystemMsgList. On first
 * activity creation it builds the list, reads cached messages from database 1 and shows them. It
 * fetches fresh messages when the cache is empty or the hosting MsgCenterActivity reports a system
 * count above 0. Refresh and load-more both go through fetchData, which runs a
 * SystemMessageLoadTask. Its callback calls loadCache to save to database 2 and redraw, and after
 * a refresh to clear the unread state.
 */
package com.valritia.tab.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.R;
import com.valritia.activity.MsgCenterActivity;
import com.valritia.db.DbManager;
import com.valritia.model.SystemMsgList;
import com.valritia.model.UserPrefs;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.DialogUtils;
import com.valritia.view.PullDownListener;
import com.valritia.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,PullDownListener {
	private View rootView;
	PullDownView pullDownView;
	private ListView listView;
	private LinearLayout emptyLayout;
	private TextView emptyText;
	private int userId;
	private SystemMessageAdapter adapter;
	private MsgCenterActivity activity=null;
	/**
	 * Because the instance is retained, this flag limits view setup and the first load to a single
	 * run across activity recreation.
	 */
	private boolean initialized = false;
	SystemMsgList dataManager=new SystemMsgList();
	/**
	 * The list the adapter reads; showList replaces it with the manager's visible messages.
	 */
	List messages=new ArrayList();

	private void initViews() {
		pullDownView = (PullDownView) getView().findViewById(
				R.id.pulldown_view);
		pullDownView.init();
		listView = pullDownView.getListView();
		listView.setSelector(new ColorDrawable(0));
		listView.setFooterDividersEnabled(false);
		View empty = LayoutInflater.from(getActivity()).inflate(
				R.layout.empty_group_fragment, null, false);
		emptyLayout = (LinearLayout) empty.findViewById(R.id.eptLayout);
		emptyText = (TextView) empty.findViewById(R.id.eptTxt);
		emptyText.setText("还没有系统消息");
		// The empty-state view is added as a non-selectable footer, and showList toggles its
		// visibility.
		listView.addFooterView(empty, null, false);

	}

	private void initListeners() {
		listView.setOnItemClickListener(this);
		pullDownView.setOnPullDownListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.message_fragment, null);
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void setActivity(MsgCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onLoadMore() {
		fetchData(false);

	}

	@Override
	public void onRefresh() {
		fetchData(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		userId = UserPrefs.getUidAsInt();
		dataManager.setUid(userId);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!initialized) {
			initViews();
			initListeners();
			loadData();
		}
		initialized = true;
	}

	private void loadData() {
		dataManager.load(DbManager.getDatabase(1));
		dataManager.sortDescending();
		showList(dataManager.getVisibleMessages());

		// The activity must already have been set through setActivity before this runs.
		if (dataManager.size() == 0 || activity.getSystemCount() > 0) {
			fetchData(true);
		}
	}

	private void showList(List list) {
		messages=list;
		if (adapter == null) {
			adapter = new SystemMessageAdapter(this);
			listView.setAdapter(adapter);
			pullDownView.notifyDidLoad();
		} else {
			adapter.notifyDataSetChanged();
		}
		if (list.size() == 0) {
			pullDownView.setFooterVisible(false);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			// If the last shown message is flagged first, the footer reports no more to load; the
			// callback sets that flag when a load-more returns nothing.
			if(dataManager.getLastMessage().isFirst()){
				pullDownView.notifyNoMore();
			}else{
				pullDownView.notifyDidLoadMore();
			}
		}
		pullDownView.setLastUpdateTime(dataManager.getTimeRecordMillis());
	}

	private void fetchData(final boolean refresh) {
		// SystemMessageLoadCallback dismisses this dialog when the task returns.
		final Dialog dialog = DialogUtils.showLoading(getActivity());
		dialog.show();

		AsyncCallbackTask<Void, Void, Result> task = new SystemMessageLoadTask(this,refresh);

		task.setCallback(new SystemMessageLoadCallback(this, task, dialog, refresh));
		task.startTask();
	}

	void loadCache(boolean refresh) {
		// Called by SystemMessageLoadCallback after a successful load. A refresh also makes the
		// activity clear its system unread state through clearUnread(false, true).
		dataManager.save(DbManager.getDatabase(2));
		showList(dataManager.getVisibleMessages());
		if (refresh) {
			activity.clearUnread(false,true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}
}
