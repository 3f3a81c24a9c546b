/*
 * Shows one circle's member list along with its pending prompts, and lets the user act on them.
 * onCreate reads the circle and its prompt counts from the arguments. onActivityCreated inflates
 * the optional hint and button stubs; loadData then reads members from the local database, draws
 * them and fetches from the server when the local copy is empty, never updated or flagged.
 * showMembers is the drawing path used by refreshUi, group filtering, server sync and broadcasts,
 * and it also finds selfMember and fills the footer counts. isMember, filtered, searching and
 * selectedGroupId together decide which controls show and what back does.
 */
package com.valritia.tab.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valritia.R;
import com.valritia.SelectContactsActivity;
import com.valritia.UserActivity;
import com.valritia.activity.CircleVerifyActivity;
import com.valritia.adapter.CircleMemberSummaryAdapter;
import com.valritia.db.DbManager;
import com.valritia.model.Circle;
import com.valritia.model.CircleMembers;
import com.valritia.model.Group;
import com.valritia.model.Member;
import com.valritia.model.MemberGroupRecord;
import com.valritia.model.MyProfile;
import com.valritia.model.UserPrefs;
import com.valritia.model.enums.MemberStatus;
import com.valritia.b.stats.Stats;
import com.valritia.popup.ListPopup;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;
import com.valritia.util.DialogUtils;
import com.valritia.view.LetterChangeListener;
import com.valritia.view.PullDownListener;
import com.valritia.view.PullDownView;
import com.valritia.view.QuickAlphabeticBar;
import com.valritia.view.SearchEditText;
import com.valritia.view.TouchUpListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CircleHomeFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullDownListener, LetterChangeListener,
		TouchUpListener {

	/**
	 * Inflated once and kept for the fragment's life, so a later onCreateView returns the same
	 * view with its state.
	 */
	private View contentView;
	/**
	 * Set after the first onActivityCreated so that setup and loading run only once, even when the
	 * retained view is attached again.
	 */
	private boolean initialized = false;
	private ImageView backButton;
	private ImageView addButton = null;
	TextView titleView;
	SearchEditText searchEdit = null;
	PullDownView pullDownView;
	private QuickAlphabeticBar letterBar;
	private TextView letterHint;
	/**
	 * List position picked by the letter bar, already shifted past the headers; 0 means no match.
	 */
	private int selectedPosition;
	private ListView listView;
	private View footerView = null;
	private TextView footerText;
	private LinearLayout inviteLayout;
	private LinearLayout rejectLayout;
	ViewStub inviteStub;
	private ViewStub buttonStub;
	private Button acceptButton;
	private Button rejectButton;
	private ViewStub verifyStub;
	private TextView verifyText;
	/**
	 * Recomputed from circleStatus in refreshUi. It gates the add button, pull-down, the search
	 * box, the 20-member cap and opening other members' cards.
	 */
	private boolean isMember;
	/**
	 * Prompt counts passed in with the circle; a cleared count is written both here and to the
	 * stored copy in UserPrefs.
	 */
	private Stats circleNotify;
	MyProfile memberQuery = null;
	/**
	 * Set when showMembers meets the current user's uid; otherwise created on demand before the
	 * user's own record is loaded.
	 */
	Member selfMember = null;
	Circle circle = null;
	int circleId;
	private int userId;
	Dialog loadingDialog;
	MemberStatus circleStatus = MemberStatus.STATUS_INVALID;
	CircleMemberSummaryAdapter memberAdapter;
	private CircleMembers circleMembers;
	/**
	 * Starts as the same list object as displayList; showMembers replaces memberList and moves
	 * displayList with it unless a search is active.
	 */
	List memberList = new ArrayList();
	List displayList = memberList;
	private boolean filtered = false;
	/**
	 * 0 means no group filter; filterByGroup treats any other value as a group id.
	 */
	int selectedGroupId = 0;
	boolean searching = false;
	/**
	 * Registered in loadData and unregistered in onDestroyView.
	 */
	private BroadcastReceiver receiver = new CircleReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		userId = UserPrefs.getUidAsInt();
		// The arguments must carry "circle" and "circleNotify": the first is used at once, the
		// second by the hint and button methods.
		circle = (Circle) getArguments().getSerializable("circle");
		circleId = circle.getId();
		circleStatus = circle.getStatus();
		circleNotify = (Stats) getArguments().getSerializable("circleNotify");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (contentView == null){
			contentView = inflater.inflate(R.layout.fragment_circle_home_layout, null);
		}
		// A view can have only one parent, so the cached view is detached from the container it
		// was last added to before it is returned.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: views are looked up first, and the invite and verify hints are inflated
		// before showInviteButtons checks verifyStub. loadData runs last because it fills the
		// views just found.
		if (!initialized) {
			initViews();
			showInviteHint();
			showVerifyHint();
			showInviteButtons();
			bindListeners();
			loadData();
		}
		initialized = true;
	}

	private void initViews() {
		backButton = (ImageView) getView().findViewById(R.id.back);
		titleView = (TextView) getView().findViewById(R.id.title_button);

		pullDownView = (PullDownView) getView().findViewById(
				R.id.pull_down_view);

		// Pull-down stays off until refreshUi finds the user is a verified member.
		pullDownView.disablePullDown();

		listView = pullDownView.getListView();
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(getActivity().getResources().getDrawable(R.drawable.list_divider));
		listView.setDividerHeight(1);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setFooterDividersEnabled(false);

		letterBar = (QuickAlphabeticBar) getView().findViewById(
				R.id.fast_scroller);
		// The bar's background stays transparent until a letter is touched.
		letterBar.getBackground().setAlpha(0);
		letterHint = (TextView) getView().findViewById(
				R.id.fast_scroller_letter);
		letterHint.setVisibility(View.GONE);
	}

	private void showVerifyHint() {
		// The stub is inflated only when requests are pending, so otherwise verifyStub stays null,
		// which showInviteButtons and removeVerifyHint both test.
		if (circleNotify.getVerifyRequestCount() != 0) {
			verifyStub = (ViewStub) getView().findViewById(
					R.id.circle_verify_layout_stub);
			verifyStub.inflate();
			verifyText = (TextView) getView().findViewById(
					R.id.circle_verify_hint_text);
			verifyText.setText("有 " + circleNotify.getVerifyRequestCount() + " 位成员身份认证请求需要您处理");
			verifyText.setOnClickListener(this);
		}
	}

	private void showInviteButtons() {
		if (circleNotify.getProfilePrompt() != 0) {
			buttonStub = (ViewStub) getView().findViewById(
					R.id.invite_button_layout_stub);
			buttonStub.inflate();
			acceptButton = (Button) getView().findViewById(R.id.accept_button);
			rejectButton = (Button) getView().findViewById(R.id.reject_button);
			acceptButton.setOnClickListener(this);
			rejectButton.setOnClickListener(this);
			// While a verify hint is showing, the accept and reject buttons wait hidden;
			// removeVerifyHint shows them once that hint is cleared.
			if (verifyStub != null) {
				buttonStub.setVisibility(View.GONE);
			}
		}
	}

	private void showInviteHint() {
		// Inflated only for a pending invitation. Tapping the hint starts loadSelfMember, and the
		// reject area asks for confirmation first.
		if (circle.isInvitePending()) {
			inviteStub = (ViewStub) getView().findViewById(
					R.id.invite_layout_stub);
			inviteStub.inflate();
			inviteLayout = (LinearLayout) getView().findViewById(
					R.id.circle_invite_layout);
			rejectLayout = (LinearLayout) getView().findViewById(
					R.id.reject_layout);
			inviteLayout.setOnClickListener(this);
			rejectLayout.setOnClickListener(this);
			inviteText = (TextView) getView().findViewById(
					R.id.circle_invite_text);
			inviteText.setText(circle.getInviterName() + " 邀请您加入此圈子");
		}
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		letterBar.setOnTouchingLetterChangedListener(this);
		letterBar.setOnTouchUp(this);
		pullDownView.setOnPullDownListener(this);
		pullDownView.setup();
	}

	private void loadData() {
		titleView.setText(circle.getName());
		// The user's own profile is loaded from the database before the member list.
		memberQuery = new MyProfile(0, userId);
		memberQuery.loadBasicInfo(DbManager.getDb(1));
		memberQuery.loadDetailInfo(DbManager.getDb(1));
		// The local read is synchronous, so this first dialog spans only that read.
		loadingDialog = DialogUtils.createLoadingDialog(getActivity());
		loadingDialog.show();
		circleMembers = new CircleMembers(circleId);
		circleMembers.loadFromDb(DbManager.getDb(1));
		loadingDialog.dismiss();
		refreshUi();
		registerCircleReceiver();
		// A server fetch is needed when nothing is stored, when the list was never updated (time
		// 0), or when the prompts report a profile action or new members. The dialog is shown
		// again only when there is nothing local to show in the meantime.
		if (circleMembers.getCount() == 0 || 0 == circleMembers.getLastUpdateTime()
				|| circleNotify.getProfilePrompt() > 0 || circleNotify.getNewMemberCount() > 0) {
			if (circleMembers.getCount() == 0)
				loadingDialog.show();
			loadMembersFromServer();
		}
		pullDownView.setLastUpdateTime(circleMembers.getLastUpdateTime());
	}

	private void registerCircleReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.valritia.refreshCircleMemberList");
		intentFilter.addAction("com.valritia.refreshCircleName");
		intentFilter.addAction("com.valritia.refreshCircleGroups");
		intentFilter.addAction("com.valritia.removeVerifyHint");
		getActivity().registerReceiver(receiver, intentFilter);
	}

	final void refreshUi() {
		// isMember must be set first, because each following step reads it.
		isMember = MemberStatus.isVerified(circleStatus);
		updateAddButton();
		updatePullDownState();
		updateSearchBox();
		showMembers(circleMembers.getMemberList(userId));
	}

	private void updateAddButton() {
		// For non-members the button is left as the layout has it. For members it is looked up and
		// wired once, then hidden while a group filter is active.
		if (isMember) {
			if (addButton == null) {
				addButton = (ImageView) getView().findViewById(
						R.id.add_button);
				addButton.setImageResource(R.drawable.add_member_selector);
				addButton.setOnClickListener(this);
			}
			if (!filtered)
				addButton.setVisibility(View.VISIBLE);
			else
				addButton.setVisibility(View.INVISIBLE);
		}
	}

	private void updatePullDownState() {
		// Only enables pull-down; filterByGroup is what disables it again.
		if (isMember && pullDownView != null) {
			pullDownView.enablePullDown();
		}
	}

	private void updateTitleState() {
		if (isMember) {
			if (circle.getGroups().size() > 0) {
				// isClickable marks that the arrow and listener were already attached, since
				// setting a click listener makes the view clickable.
				if (!titleView.isClickable()) {
					Drawable drawable = getResources().getDrawable(
							R.drawable.arrow_down);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					titleView.setCompoundDrawables(null, null, drawable, null);
					titleView.setOnClickListener(this);
				}
			} else {
				titleView.setCompoundDrawables(null, null, null, null);
				titleView.setClickable(false);
			}
		}
	}

	private void updateSearchBox() {
		// The search header is inflated and added once; later calls only change its visibility.
		if (searchEdit == null) {
			View headerView = LayoutInflater.from(getActivity()).inflate(
					R.layout.circle_member_list_header, null);
			searchEdit = (SearchEditText) headerView
					.findViewById(R.id.search_edit);
			listView.addHeaderView(headerView, null, false);
			searchEdit.setFocusable(true);
			searchEdit.setFocusableInTouchMode(true);
			searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		}
		// The search box shows only for members with no profile prompt and no verify requests
		// pending.
		if (isMember && circleNotify.getProfilePrompt() == 0 && circleNotify.getVerifyRequestCount() == 0)
			searchEdit.setVisibility(View.VISIBLE);
		else
			searchEdit.setVisibility(View.GONE);
	}

	final void removeVerifyHint() {
		clearVerifyPrompt();
		if (verifyStub != null) {
			verifyStub.setVisibility(View.GONE);
		}
		// If the invite buttons were waiting behind the verify hint, they appear now and the
		// search box stays hidden, since the profile prompt is still set. Otherwise the search box
		// is re-evaluated.
		if (buttonStub != null) {
			buttonStub.setVisibility(View.VISIBLE);
		} else {
			updateSearchBox();
		}
	}

	/**
	 * Used by both the accept and reject buttons. It clears the profile prompt in memory and in
	 * the stored Stats, then tells the home screen to redraw this circle's prompts.
	 */
	private void rejectInvite() {
		circleNotify.setProfilePrompt(0);
		Stats stored = UserPrefs.getUserCircle(String.valueOf(userId), String.valueOf(circleId));
		stored.setProfilePrompt(0);
		UserPrefs.setUserCircle(String.valueOf(userId),
				String.valueOf(circleId), stored);
		Intent intent2 = new Intent("com.valritia.updateCirclePromptAtHome");
		intent2.putExtra("cid", circleId);
		BroadcastUtil.sendBroadcast(getActivity(), intent2);
	}

	/**
	 * Same pattern as rejectInvite, applied to the verify request count.
	 */
	private void clearVerifyPrompt() {
		circleNotify.setVerifyRequestCount(0);
		Stats stored = UserPrefs.getUserCircle(String.valueOf(userId), String.valueOf(circleId));
		stored.setVerifyRequestCount(0);
		UserPrefs.setUserCircle(String.valueOf(userId),
				String.valueOf(circleId), stored);
		Intent intent2 = new Intent("com.valritia.updateCirclePromptAtHome");
		intent2.putExtra("cid", circleId);
		BroadcastUtil.sendBroadcast(getActivity(), intent2);
	}

	final void filterByGroup() {
		// A member matches when any of its group records has the selected id, and members with no
		// records never match. With selectedGroupId 3, a member with records for groups 1 and 3 is
		// added once, because of the break.
		if (selectedGroupId != 0) {
			List filteredList = new ArrayList();
			List memberList = circleMembers.getAllMembers();
			for (Member member : (List<Member>) memberList) {
				if (member.getGroupRecords() != null) {
					List groupIds = member.getGroupRecords();
					for (MemberGroupRecord record : (List<MemberGroupRecord>) groupIds) {
						if (selectedGroupId == record.getGroupId()) {
							filteredList.add(member);
							break;
						}
					}
				}
			}

			// If no group has that id, the title keeps its current text.
			for (Group group : circle.getGroups()) {
				if (selectedGroupId == group.getId()) {
					titleView.setText(group.getName());
					break;
				}
			}

			// While filtered, pull-down is off, the letter index is hidden and the add button
			// becomes invisible.
			filtered = true;
			pullDownView.disablePullDown();
			memberAdapter.setShowIndex(false);
			showMembers(filteredList);
			updateAddButton();
		} else {
			// Id 0 restores the full list through getMemberList(userId), along with the circle
			// name and the controls.
			titleView.setText(circle.getName());
			filtered = false;
			pullDownView.enablePullDown();
			memberAdapter.setShowIndex(true);
			showMembers(circleMembers.getMemberList(userId));
			updateAddButton();
		}
	}

	private void showRejectDialog() {
		// Confirming runs RefreshCallback, which calls refreshSelfMember.
		DialogUtils
				.showTitledDialog(
						getActivity(),
								"拒绝邀请，您将错过圈子的很多精彩内容，确定继续么？",
								"确定", "取消",
								new RefreshCallback(this)).show();
	}

	final void loadMembersFromServer() {
		// The task reads circleMembers' last update time, so only changes since then are
		// requested.
		LoadMembersTask task = new LoadMembersTask(this);
		task.setCallback(new DismissingTaskCallback(this, task));
		task.startTask(new CircleMembers[] { circleMembers });
	}

	final void syncCircleInfo() {
		// Fetched members are stored, the circle is recounted and saved before the redraw, so the
		// counts broadcast below match the saved circle.
		circleMembers.saveToDb(DbManager.getDb(2));
		circle.refreshCounts(DbManager.getDb(2));
		circle.applySummary(circleMembers.getSummary());
		circle.saveToDb(DbManager.getDb(2));
		showMembers(circleMembers.getMemberList(userId));
		pullDownView.setLastUpdateTime(circleMembers.getLastUpdateTime());
		Stats prompt = UserPrefs.getUserCircle(
				String.valueOf(userId), String.valueOf(circleId));
		// The new-member prompt is cleared only when set. Both broadcasts are skipped when the
		// fragment is no longer attached to an activity.
		if (prompt.getNewMemberCount() > 0) {
			prompt.setNewMemberCount(0);
			UserPrefs.setUserCircle(String.valueOf(userId),
					String.valueOf(circleId), prompt);
			Intent intent2 = new Intent("com.valritia.updateCirclePromptAtHome");
			intent2.putExtra("cid", circleId);
			if (null != getActivity())
				BroadcastUtil.sendBroadcast(getActivity(), intent2);
		}
		Intent mIntent = new Intent("com.valritia.updateCircleCountAtHome");
		mIntent.putExtra("cid", circleId);
		mIntent.putExtra("total", circle.getTotalCount());
		mIntent.putExtra("inviting", circle.getInvitingCount());
		mIntent.putExtra("verified", circle.getVerifiedCount());
		mIntent.putExtra("unverified", circle.getUnverifiedCount());
		if (null != getActivity())
			BroadcastUtil.sendBroadcast(getActivity(), mIntent);
	}

	private void loadSelfMember() {
		// Runs when the invite hint is tapped: the user's own member record is fetched, and
		// InvitationAcceptListener handles the result.
		loadingDialog = DialogUtils.createLoadingDialog(getActivity());
		loadingDialog.show();
		UserInfoLoadTask task = new UserInfoLoadTask(this);
		task.setCallback(new InvitationAcceptListener(this));
		if (selfMember == null)
			selfMember = new Member(circleId, 0, userId);
		task.startTask(new Member[] { selfMember });
	}

	final void refreshSelfMember() {
		// Runs after the reject dialog is confirmed; ExitCircleListener handles the fetched
		// record.
		loadingDialog = DialogUtils.createLoadingDialog(getActivity());
		loadingDialog.show();
		ExitStatusLoadTask task = new ExitStatusLoadTask(this);
		task.setCallback(new ExitCircleListener(this));
		if (selfMember == null)
			selfMember = new Member(circleId, 0, userId);
		task.startTask(new Member[] { selfMember });
	}

	private void openMemberDetail(Member member) {
		if (member != null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), UserActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", member);
			intent.putExtras(bundle);
			startActivity(intent);
			ActivityUtil.playEnterAnimation(getActivity());
		}
	}

	private void updateFooter(int total, int verified) {
		// Under 6 members the footer is removed; from 6 up it shows the totals. With total 25,
		// verified 10 and status STATUS_INVITING, the count text is replaced by the 20-member
		// notice; any other status keeps the count text.
		if (total < 6) {
			if (null != footerView && listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(footerView);
				footerView = null;
			}
		} else {
			String hintText = "共 " + total + " 位联系人，" + verified + " 人已认证";
			if (total > 20) {
				if (circleStatus == MemberStatus.STATUS_INVITING) {
					hintText = "您还未加入本圈子，暂时只能看到20个圈子成员！";

				} else if (circleStatus == MemberStatus.STATUS_ENTER_AND_VERIFYING) {
					hintText = "您还未通过身份认证，暂时只能看到20个圈子成员！";
				}
			}
			// The footer is created once, and only its text changes after that.
			if (null == footerView) {
				footerView = LayoutInflater.from(getActivity()).inflate(
						R.layout.circle_member_list_footer, null, false);
				footerText = (TextView) footerView
						.findViewById(R.id.hint_text);
				listView.addFooterView(footerView, null, false);
			}
			footerText.setText(hintText);
		}
	}

	private void showGroupMenu(View anchor) {
		// An active search is cleared before a group menu opens.
		if (searching) {
			clearSearch();
		}
		if (circle.getGroups().size() > 0) {
			int memberCount = circleMembers.getAllMembers().size();
			// The first entry must be the id-0 group covering all members. It is inserted once,
			// and afterwards only its count is refreshed, so repeated opens add no duplicates.
			if (circle.getGroups().get(0).getId() == 0) {
				circle.getGroups().get(0).setMemberCount(memberCount);
			} else {
				Group groupAll = new Group(circleId, 0, "全部");
				groupAll.setMemberCount(memberCount);
				circle.getGroups().add(0, groupAll);
			}
			ListPopup menu = new ListPopup(getActivity(), anchor,
					circle.getGroups());
			menu.setCallback(new GroupSelectListener(this));
			menu.show();
		}
	}

	private void clearSearch() {
		searchEdit.setText("");
		ActivityUtil.hideSoftInput(getActivity());
	}

	void showMembers(List members) {
		// Groups and the member-to-group map are reread on every call, so group changes show up on
		// any redraw.
		circle.loadGroups(DbManager.getDb(1));
		SparseArray groupMap = circle
				.loadMemberGroupMap(DbManager.getDb(1));
		int verified = 0;
		int totalCount = 0;
		Iterator it = members.iterator();
		while (it.hasNext()) {
			Member member = (Member) it.next();
			// Totals count the whole list before the cap below, so the footer can report 25
			// members while only 20 rows show.
			totalCount += 1;
			if (MemberStatus.isVerified(member.getStatus())) {
				verified += 1;
			}
			if (member.getUid() == userId) {
				selfMember = member;
			}
			// Records are keyed by member id; a member without any gets null here, which
			// filterByGroup skips.
			member.setGroupRecords((List) groupMap.get(member.getId()));
		}
		// Users without full access only see the first 20 members
		if (!isMember && members.size() > 20) {
			// subList returns a view backed by the original list, not a copy.
			members = members.subList(0, 20);
		}
		if (memberAdapter == null) {
			memberAdapter = new CircleMemberSummaryAdapter(getActivity(),
					members, circle);
			memberAdapter.setShowInvite(isMember);
			listView.setAdapter(memberAdapter);
		} else {
			memberAdapter.setShowInvite(isMember);
			memberAdapter.setData(members, circle);
		}
		memberList = members;
		if (!searching) {
			displayList = memberList;
		}
		updateTitleState();
		updateFooter(totalCount, verified);
	}

	public void goBack() {
		// Back first clears a search, then drops a group filter, and only then closes the
		// activity.
		if (searching) {
			clearSearch();
		} else if (filtered) {
			selectedGroupId = 0;
			filterByGroup();
		} else {
			getActivity().finish();
			ActivityUtil.playExitAnimation(getActivity());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			goBack();
			break;
		case R.id.add_button:
			Intent intent3 = new Intent();
			intent3.setClass(getActivity(),
					SelectContactsActivity.class);
			intent3.putExtra("cid", circleId);
			startActivity(intent3);
			ActivityUtil.playEnterAnimation(getActivity());
			break;
		case R.id.title_button:
			showGroupMenu(v);
			break;
		case R.id.accept_button:
			// Both buttons hide themselves and, once selfMember is known, clear the profile prompt
			// and re-evaluate the search box; accept also opens the user's own detail page.
			buttonStub.setVisibility(View.GONE);
			if (selfMember != null) {
				rejectInvite();
				updateSearchBox();
				openMemberDetail(selfMember);
			}
			break;
		case R.id.reject_button:
			buttonStub.setVisibility(View.GONE);
			if (selfMember != null) {
				rejectInvite();
				updateSearchBox();
			}
			break;
		case R.id.circle_invite_layout://接收邀请
			// Disabled so that repeated taps cannot start a second load.
			v.setEnabled(false);
			loadSelfMember();
			break;
		case R.id.reject_layout:
			showRejectDialog();
			break;
		case R.id.circle_verify_hint_text:
			Intent intent = new Intent();
			intent.setClass(getActivity(),
					CircleVerifyActivity.class);
			intent.putExtra("cid", circleId);
			intent.putExtra("newCount", circleNotify.getVerifyRequestCount());
			startActivity(intent);
			ActivityUtil.playEnterAnimation(getActivity());
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// positions are shifted by the list's two header views
		Member member = (Member) memberList.get(position - 2);
		// Non-members may open only their own card; for anyone else they get a toast, whose text
		// depends on whether the user is still only invited.
		if (member != null && member.getUid() != userId && !isMember) {
			if (circleStatus == MemberStatus.STATUS_INVITING) {
				ActivityUtil.showToast("亲，加入圈子才能看到精彩内容哦！", Toast.LENGTH_SHORT);
			} else {
				ActivityUtil.showToast("亲，成为认证成员后才能看到精彩内容哦！", Toast.LENGTH_SHORT);
			}
			return;
		}
		openMemberDetail(member);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		letterBar.getBackground().setAlpha(200);
		letterHint.setText(s);
		letterHint.setVisibility(View.VISIBLE);
		selectedPosition = 0;
		s = s.toLowerCase();
		// Positions found here are list positions, shifted by the two headers; 0 means no match
		// and leaves the scroll unchanged. The user's own card, put first in the full list, is
		// skipped.
		int first = memberList.size() > 0
				&& ((Member) memberList.get(0)).getUid() == userId ? 1 : 0;
		// Example: if the user is first and the fourth member's sort key starts with "b", touching
		// "B" matches at i 3 and selects position 5. Only the touched letter is lowercased; sort
		// keys are compared as stored.
		for (int i = first; i < memberList.size(); i++) {
			String letter = ((Member) memberList.get(i))
					.getSortKey();
			if (letter.startsWith(s)) {
				selectedPosition = i + 2;
				break;
			}
		}
		if (selectedPosition != 0) {
			listView.setSelection(selectedPosition);
		}
	}

	@Override
	public void onRefresh() {
		// A pull-down refresh fetches the latest members from the server.
		loadMembersFromServer();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onTouchUp() {
		// When the finger lifts, the hint is hidden and the list jumps again to the last matched
		// position.
		letterBar.getBackground().setAlpha(0);
		letterHint.setVisibility(View.GONE);
		if (selectedPosition != 0) {
			listView.setSelection(selectedPosition);
		}
	}

	public MemberStatus getStatus() {
		return circleStatus;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerCircleReceiver, which runs from loadData.
		getActivity().unregisterReceiver(receiver);
	}
	private TextView inviteText;
}
