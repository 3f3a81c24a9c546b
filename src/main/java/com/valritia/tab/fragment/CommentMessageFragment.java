/*
 * Shows the current user's comment and reply messages in a pull-to-refresh list. On the first
 * activity creation it loads messages from database handle 1, marks those from deleted circles as
 * DEL, saves through handle 2, sorts them and shows the visible ones. It then fetches remotely
 * when nothing is stored or the host activity reports unread comments. Pulls start a
 * CommentMessageLoadTask with a loading dialog, and refreshMessages reapplies the deletion marks,
 * saves and redraws. setActivity must be called before onActivityCreated, because loading reads
 * the activity's comment count.
 */
package com.valritia.tab.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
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
import com.valritia.model.Circle;
import com.valritia.model.GrowthCommentList;
import com.valritia.model.GrowthCommentMsg;
import com.valritia.model.Member;
import com.valritia.model.SyncState;
import com.valritia.model.UserPrefs;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.DialogUtils;
import com.valritia.view.PullDownListener;
import com.valritia.view.PullDownView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommentMessageFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullDownListener {
	private View rootView;
	PullDownView pullDownView;
	private ListView listView;
	private LinearLayout emptyLayout;
	private TextView emptyText;
	private GrowthAdapter adapter;
	private MsgCenterActivity activity = null;
	private boolean initialized = false;
	/**
	 * Holds every comment for userId; its visible comments are what the list shows.
	 */
	GrowthCommentList messageManager = new GrowthCommentList();
	List messages = new ArrayList();
	/**
	 * Members cached by findMessage.
	 */
	private List commentMessages = new ArrayList();
	/**
	 * Circles cached by findCircle, filled on demand from database handle 1.
	 */
	private List circles = new ArrayList();
	/**
	 * Ids of circles already found deleted, so later passes skip the circle lookup for them.
	 */
	private Set deletedIds = new HashSet();
	private int userId;

	private void initListView() {
		pullDownView = (PullDownView) getView().findViewById(R.id.msg_pull_list);
		pullDownView.initHeader();
		listView = pullDownView.getListView();
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setFooterDividersEnabled(false);
		// The empty-state view is added as a non-selectable footer rather than as the list's empty
		// view, and showMessages shows or hides it.
		View footer = (LayoutInflater.from(getActivity())).inflate(
				R.layout.empty_view, null, false);
		emptyLayout = (LinearLayout) footer
				.findViewById(R.id.no_circle_layout);
		emptyText = (TextView) footer.findViewById(R.id.empty_text);
		emptyText.setText("还没有评论/回复消息");
		listView.addFooterView(footer, null, false);
	}

	private void setListeners() {
		listView.setOnItemClickListener(this);
		pullDownView.setOnPullDownListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * 加载消息到列表
	 */
	private void loadMessages() {
		messageManager.load(DbManager.getDatabase(1));
		removeDeletedMessages();
		messageManager.save(DbManager.getDatabase(2));
		messageManager.sortDescending();
		showMessages(messageManager.getVisibleComments());
		// Example: 12 stored messages with 3 unread comments still trigger a remote load, and 0
		// stored messages trigger one regardless of the unread count.
		if (messageManager.size() == 0 || activity.getCommentCount() > 0) {
			loadRemote(true);
		}
	}

	/**
	 * 在列表中移除已删除的消息
	 */
	private void removeDeletedMessages() {
		boolean modified = false;
		/**
		 * 不需要将删除的记录实际删除，只需将其标记为DEL即可
		 */
		for (GrowthCommentMsg msg : (List<GrowthCommentMsg>) messageManager.getComments()) {
			// A cached deleted id marks the message without a circle lookup.
			if (deletedIds.contains(msg.getCid())) {
				msg.setState(SyncState.DEL);
				modified = true;
				continue;
			}
			// findCircle reads from the database only on a cache miss, so each nonzero circle id
			// is read at most once per fragment.
			Circle circle = findCircle(msg.getCid());
			if (circle.isDeleted()) {
				deletedIds.add(msg.getCid());
				msg.setState(SyncState.DEL);
				modified = true;
			}
		}
		// The list state changes only when at least one message was newly marked.
		if (modified) {
			messageManager.setState(SyncState.UPDATE);
		}
	}

	private BroadcastReceiver receiver = new CommentReceiver(this);

	/**
	 * receiver for message changes
	 */
	private void registerCommentReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valritia.newCommentMessage");
		getActivity().registerReceiver(receiver, filter);
	}

	Circle findCircle(int cid) {
		// Id 0 skips the search, so every call with 0 reads a new Circle and appends it.
		if (cid != 0) {
			for (Object c : circles) {
				if (((Circle) c).getId() == cid) {
					return (Circle) c;
				}
			}
		}
		Circle circle = new Circle(cid);
		circle.load(DbManager.getDatabase(1));
		circles.add(circle);
		return circle;
	}

	/**
	 * 查找指定消息
	 * 
	 * @param cid
	 *            圈子id
	 * @param userId
	 *            用户id
	 * @return 消息
	 */
	Member findMessage(int cid, int userId) {
		// Follows the findCircle pattern, matching on both cid and userId; userId 0 always
		// creates, loads and appends a new Member.
		if (userId != 0) {
			for (Object message : commentMessages) {
				if (cid == ((Member) message).getCid()
						&& userId == ((Member) message).getUid()) {
					return (Member) message;
				}
			}
		}
		Member message = new Member(cid, 0, userId);
		message.loadFromDb(DbManager.getDatabase(1));
		commentMessages.add(message);
		return message;
	}

	private void showMessages(List messages) {
		// The field is set before the adapter is created or notified; the adapter is given this
		// fragment, not the list.
		this.messages = messages;
		if (adapter == null) {
			adapter = new GrowthAdapter(this);
			listView.setAdapter(adapter);
			// requestRefresh runs only when the adapter is first created.
			pullDownView.requestRefresh();
		} else {
			adapter.notifyDataSetChanged();
		}
		if (messages.size() == 0) {
			pullDownView.setFooterVisible(false);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			// When the last message reports selected, the list ends in the no-more state;
			// otherwise it ends a normal refresh.
			if (messageManager.last().isSelected())
				pullDownView.finishRefreshNoMore();
			else
				pullDownView.finishRefresh();
		}

		pullDownView.setLastUpdateTime(messageManager.getLastSyncMillis());
	}

	public void setActivity(MsgCenterActivity activity) {
		this.activity = activity;

	}

	void loadRemote(boolean refresh) {
		// Each call shows its own dialog and hands it to the callback, together with the refresh
		// flag.
		Dialog loadingDialog = DialogUtils.showLoading(getActivity());
		loadingDialog.show();
		AsyncCallbackTask task = new CommentMessageLoadTask(this, refresh);
		TaskCallback callback = new CommentMessageLoadCallback(this, task,
				loadingDialog, refresh);
		task.setCallback(callback);
		task.startTask(new Void[0]);
	}

	/**
	 * 刷新消息数据
	 * 
	 * @param didLoadRemote
	 *            是否清除未读消息
	 */
	void refreshMessages(boolean didLoadRemote) {
		// Runs the same deletion marking and save as loadMessages but does not re-sort;
		// clearUnread runs only after a remote load.
		removeDeletedMessages();
		messageManager.save(DbManager.getDatabase(2));
		showMessages(messageManager.getVisibleComments());
		if (didLoadRemote) {
			activity.clearUnread(true, false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.fragment_comment_msg, null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onPullDown() {
		loadRemote(true);
	}

	@Override
	public void onPullUp() {
		loadRemote(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps its fields across configuration changes. initialized then
		// stops setup and loading from running twice. The receiver is registered per host activity.
		setRetainInstance(true);
		userId = UserPrefs.getUidAsInt();
		messageManager.setGrowthId(userId);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!initialized) {
			initListView();
			setListeners();
			loadMessages();
		}
		// Registration runs on every activity creation and is paired with unregistration in
		// onDetach.
		registerCommentReceiver();
		initialized = true;
	}

	@Override
	public void onDetach() {
		// getActivity still returns the host here, so the receiver is unregistered from the
		// activity it was registered with.
		getActivity().unregisterReceiver(receiver);
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
