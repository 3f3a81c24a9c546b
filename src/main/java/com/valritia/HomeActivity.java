/*
 * Drives the home screen: a pull-down list whose first rows are fixed headers (own avatar,
 * contacts summary, new-circle entry) and whose remaining rows are the user's circles, plus
 * title-bar buttons and red dots for unseen items. On creation it builds the views, binds
 * listeners, loads cached circles through a CircleList wrapping the shared circles list, registers
 * a broadcast receiver and then starts four background requests whose completion is tracked by
 * pendingRequests. Callbacks and the receiver reach back into the package-visible methods here to
 * patch single circles, redraw badges and finally call checkUpdateTip, which hides the loading UI
 * once the count is zero. Row positions 1 to 3 map to the headers and positions from 4 onward map
 * to circles.
 */
package com.valritia;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.valritia.activity.ContactActivity;
import com.valritia.activity.MsgCenterActivity;
import com.valritia.adapter.CircleListAdapter;
import com.valritia.applation.CLXApplication;
import com.valritia.db.DbManager;
import com.valritia.model.SyncState;
import com.valritia.listener.InputCallback;
import com.valritia.model.BaseCircle;
import com.valritia.model.Circle;
import com.valritia.model.CircleList;
import com.valritia.model.LocalStore;
import com.valritia.model.TipInfo;
import com.valritia.model.VersionInfo;
import com.valritia.model.MyProfile;
import com.valritia.model.enums.CircleState;
import com.valritia.b.stats.Counters;
import com.valritia.popup.ChoiceListPopup;
import com.valritia.popup.CircleMenuPopup;
import com.valritia.popup.MemberSearchPopup;
import com.valritia.task.ContactLoadTask;
import com.valritia.task.ContactSyncTask;
import com.valritia.task.LookupTask;
import com.valritia.tab.fragment.MainTabActivity;
import com.valritia.util.ActivityUtil;
import com.valritia.util.DialogUtils;
import com.valritia.util.MetaDataUtil;
import com.valritia.util.MyPushMessageReceiver;
import com.valritia.util.PrefsHelper;
import com.valritia.view.AvatarView;
import com.valritia.view.PullDownListener;
import com.valritia.view.PullDownView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: HomeActivity.java
 * @Description: 首页
 * <p>
 * 首页的交互情况相对比较复杂，请更改代码时，认真思考
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, InputCallback,
        PullDownListener {
    /**
     * cxt
     **/
    Context context;
    /**
     * 准备创建后加载数据
     **/
    boolean listReady = true;
    /**
     * 是首次加载数据
     **/
    boolean firstLoad = true;
    /**
     * 刷新挂起
     **/
    boolean refreshPending = false;
    /**
     * 曾经询问过交换
     **/
    boolean exchangeRequested = false;
    /**
     * 请求计数器
     **/
    int pendingRequests = 0;
    int syncCounter = 0;
    /**
     * 个人信息
     **/
    MyProfile currentUser;
    /**
     * 圈子列表适配器
     **/
    private CircleListAdapter circleAdapter;
    /**
     * 头像视图
     **/
    private AvatarView avatarView;
    /**
     * 更多按钮
     **/
    private ImageView moreButton;
    /**
     * 添加按钮
     **/
    private ImageView contactButton;
    /**
     * 消息中心按钮
     **/
    private ImageView msgCenterButton;
    /**
     * 标题栏
     **/
    private RelativeLayout titleBar;
    /**
     * 下拉列表视图
     **/
    private PullDownView pullDownView;
    /**
     * 圈子列表
     **/
    private ListView circleListView;
    /**
     * 联系人个数
     **/
    private TextView contactCountText;
    /**
     * 联系人提示点
     **/
    private ImageView contactDot;
    /**
     * 新消息
     **/
    private ImageView newMessageDot;
    /**
     * 加载进度条
     **/
    private ImageView loadingIndicator;
    /**
     * 加载对话框
     **/
    private Dialog loadingDialog;
    /**
     * 圈子管理
     **/
    private CircleList circleManager = null;
    /**
     * 圈子列表
     **/
    List<Circle> circles = new ArrayList<Circle>();
    /**
     * Set once the update dialog has been shown, so checkUpdateTip offers it at most once per
     * activity instance.
     */
    private boolean reminderShown = false;
    /**
     * Set in onCreate for every login type except 3, the same case in which push is started.
     */
    boolean startupSynced = false;
    /**
     * Guards saveAndReload so the default circle for login type 1 is added at most once per
     * activity instance.
     */
    private boolean loginTypeUpgraded = false;
    /**
     * 更新对象
     **/
    TipInfo lastTipDate = new TipInfo();
    /**
     * 联系人统计
     **/
    Counters circleSummary;
    /**
     * Read from LocalStore in initData; used as the key for every per-user LocalStore read and
     * write here.
     */
    int currentUserId;

    /**
     * Messages are sent with what 0 from requestRefresh whenever a contact exchange is not
     * started.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new HomeHandler(this);

    @Override
    public void onClick(View v) {
        // Only the three title-bar buttons registered in bindListeners reach this switch; any
        // other view id is ignored.
        switch (v.getId()) {
            case R.id.msg_center:
                Intent intent = new Intent(this, MsgCenterActivity.class);
                startActivity(intent);
                break;

            case R.id.add:
                new CircleMenuPopup(HomeActivity.this, v).show();
                break;
            case R.id.home_more:
                // The search popup is anchored on the title bar and given the live circles list,
                // so it sees whatever the list holds at this moment.
                new MemberSearchPopup(context, titleBar, circles)
                        .show();
                break;

            default:
                break;
        }

    }

    @Override
    public void onInput(String first, String last) {

        // The two strings from the input callback are passed unchanged, in the same order, as the
        // task's arguments.
        LookupTask lookupTask = new LookupTask(
                new HomeEmptyResultListener(this));
        lookupTask.execute(first, last);
    }

    private void initViews() {
        // Must run before initData and bindListeners, which both use the views found here.
        moreButton = (ImageView) findViewById(R.id.home_more);
        msgCenterButton = (ImageView) findViewById(R.id.msg_center);
        newMessageDot = (ImageView) findViewById(R.id.msg_dot);
        contactButton = (ImageView) findViewById(R.id.add);
        titleBar = (RelativeLayout) findViewById(R.id.homeTitle);
        loadingIndicator = (ImageView) findViewById(R.id.loading_icon);
        // Kept INVISIBLE rather than GONE so the title bar layout does not shift when showLoading
        // reveals it.
        loadingIndicator.setVisibility(View.INVISIBLE);

        // 下拉列表
        pullDownView = (PullDownView) findViewById(R.id.pull_down_view);
        circleListView = pullDownView.getListView();
        // A fully transparent selector, so tapped rows show no highlight.
        circleListView.setSelector(new ColorDrawable(0));
        circleListView.setVerticalScrollBarEnabled(false);

        // headView of avatar
        View circleHeader1 = LayoutInflater.from(this).inflate(
                R.layout.home_headview1_layout, null);
        avatarView = (AvatarView) circleHeader1.findViewById(R.id.home_avater);
        // Headers are added before initData calls setAdapter, which older Android list views
        // require; the order of the three headers fixes the positions used in onItemClick.
        circleListView.addHeaderView(circleHeader1);

        // headview of contact
        View circleHeader2 = LayoutInflater.from(this).inflate(
                R.layout.home_headview2_layout, null);
        contactCountText = (TextView) circleHeader2.findViewById(R.id.contact);
        contactDot = (ImageView) circleHeader2.findViewById(R.id.contact_dot);
        circleListView.addHeaderView(circleHeader2);

        // headview of newcircl
        View circleHeader3 = LayoutInflater.from(this).inflate(
                R.layout.home_headview3_layout, null);
        circleListView.addHeaderView(circleHeader3);

        // footview layout
        View circleFooter = LayoutInflater.from(this).inflate(
                R.layout.home_foot_layout, null);
        circleListView.addFooterView(circleFooter);
    }

    /**
     * @param cid
     * @Title: updateCircleCount
     * @Description: 更新指定圈子的数量
     * @return: void
     */
    void updateCircleCount(int cid) {
        // Only the first circle with a matching id is refreshed; when none matches, nothing is
        // sorted or redrawn.
        boolean circleFound = false;
        for (Circle circle : circles) {
            if (cid == circle.getId()) {
                circle.setCounts(LocalStore.getCircleCounts(
                        String.valueOf(currentUserId), String.valueOf(cid)));
                circleFound = true;
                break;
            }
        }
        if (circleFound) {
            // Counts feed the comparator, so a changed count can move the circle; the list is
            // resorted before the adapter redraws it.
            Collections.sort(circles, Circle.getComparator());
            circleAdapter.notifyDataSetChanged();
            // The circle's prompt count is part of the message-dot total, so the dot is recomputed
            // after the counts change.
            updateNewBadge();
        }
    }

    /**
     * @param circle
     * @Title: updateCircleInfo
     * @Description: 更新所有信息
     * @return: void
     */
    void updateCircleInfo(Circle circle) {
        // Copies the four counters into the matching listed circle in place, leaving its other
        // fields and the list order untouched.
        for (Circle circle2 : circles) {
            if (circle.getId() == circle2.getId()) {
                circle2.setTotal(circle.getTotalCount());
                circle2.setInviting(circle.getInvitingCount());
                circle2.setVerified(circle.getVerifiedCount());
                circle2.setUnverified(circle.getUnverifiedCount());
                circleAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    void syncCircles(List<Integer> nonSyncCids) {
        // Clearing listReady makes requestRefresh post a handler message instead of starting a
        // contact exchange while this load runs.
        listReady = false;
        // 同步圈子,并且更新圈子数量
        final ContactLoadTask targetTask = new ContactLoadTask(context,
                nonSyncCids);
        // The callback gets both the task and the same id list, so it can match results to the
        // circles that were requested.
        targetTask.setCallback(new HomeCountCallback(this, targetTask,
                nonSyncCids));
        targetTask.execute();

    }

    /**
     * @param isLogin
     * @Title: loadHomeData
     * @Description:加载主页数据
     * @return: void
     */
    void loadHomeData(boolean isLogin) {
        // A load already in flight is never doubled: while any of the four requests is
        // outstanding, pull-to-refresh and other calls do nothing.
        if (pendingRequests > 0) {
            return;
        }
        // 显示加载提示
        if (circleManager.isEmpty()) {
            showLoading(true, false);
        } else {
            showLoading(false, true);
        }
        // Each branch starts two requests and the shared tail below starts two more (syncCircles
        // and loadContactCounts), which is why the counter is set to 4 in both.
        if (isLogin) {
            // 更新圈子信息
            pendingRequests = 4;
            fetchCircleUpdates();
            // 获取个人信息
            fetchUser();
        } else {
            pendingRequests = 4;
            // 获取个人信息
            fetchUser();
            // 从服务器端更新数据
            firstLoad = false;
            // The non-login path clears firstLoad, so later requestRefresh calls only post handler
            // messages.
            syncContacts();

        }
        listReady = false;
        // 同步圈子,并且更新圈子数量
        syncCircles(null);
        refreshPending = false;
        // 从服务器端更新数据
        loadContactCounts(true);
        // 最后更新时间
        pullDownView.setLastUpdateTime(LocalStore.getLastUpdateTime(currentUserId));
        // 记录本次更新时间
        LocalStore.saveLastUpdateTime(currentUserId,
                new Date().getTime());

    }

    /**
     * Each dialog request creates a new dialog and overwrites loadingDialog, so hideLoading can
     * dismiss only the latest one.
     */
    private void showLoading(boolean showDialog, boolean showProgress) {
        if (showDialog) {
            loadingDialog = DialogUtils.createLoadingDialog(this,
                    "加载数据中");
            loadingDialog.show();
        }

        if (showProgress) {
            loadingIndicator.setVisibility(View.VISIBLE);
            // The rotate animation is reloaded on every call and cleared again in hideLoading.
            Animation operatingAnim = AnimationUtils.loadAnimation(context,
                    R.anim.rotate_refresh);
            loadingIndicator.startAnimation(operatingAnim);
        }
    }

    /**
     * @Title: bindListeners
     * @Description: 注册监听器
     * @return: void
     */
    private void bindListeners() {
        contactButton.setOnClickListener(this);
        msgCenterButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        circleListView.setOnItemClickListener(this);
        circleListView.setOnItemLongClickListener(this);
        pullDownView.setOnPullDownListener(this);
    }

    /**
     * @Title: initData
     * @Description: 初始化数据
     * @return: void
     */
    private void initData() {
        // Must follow initViews: updateAvatar, updateContactCount and updateNewBadge write into
        // the header views, and updateContactCount must run before updateNewBadge because it fills
        // circleSummary.
        currentUserId = LocalStore.getCurrentUserId();
        currentUser = new MyProfile(
                0, currentUserId);
        currentUser.setState(SyncState.OLD);
        currentUser.setState(SyncState.OLD);
        updateAvatar();
        updateContactCount();
        updateNewBadge();

        // 圈子管理初始化
        circleManager = new CircleList(circles);
        circleManager.setState(SyncState.OLD);
        circleManager.load();
        // 初始化圈子列表适配器
        circleAdapter = new CircleListAdapter(this, circles);
        circleListView.setAdapter(circleAdapter);
    }

    /**
     * Removes only the first circle with this id and changes nothing stored; deleteCircle and
     * discardCircle also write a deletion record.
     */
    void removeCircle(int cid) {
        for (int i = 0; i < circles.size(); i++) {
            if (circles.get(i).getId() == cid) {
                circles.remove(i);
                circleAdapter.notifyDataSetChanged();
                // Stopping after the removal avoids skipping an element when later items shift
                // down one index.
                break;
            }
        }
    }

    private void loadContactCounts(boolean fresh) {
        // The fresh argument is not used; the task always runs over the current circle manager and
        // reports to a sync callback.
        HomeLoadTask task = new HomeLoadTask(this);

        task.setCallback(new HomeCircleSyncCallback(this, task));

        task.start(new CircleList[]{circleManager});
    }

    private void hideLoading(boolean dismissDialog,
                             boolean hideIndicator) {
        // The null check covers the case where only the spinner, never a dialog, was shown.
        if (dismissDialog && loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (hideIndicator) {
            loadingIndicator.clearAnimation();
            loadingIndicator.setVisibility(View.INVISIBLE);
        }
    }

    void clearCircleBadge(int cid) {
        for (Circle circle : circles) {
            if (circle.getId() == cid) {
                // The circle screen stored the accepted membership, which ends the "new" badge.
                circle.load(DbManager.getDatabase(1));
                circleAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * @param check
     * @Title: fetchCircles
     * @return: void
     */
    void fetchCircles(boolean check) {
        // Clearing refreshPending makes requestRefresh skip the contact exchange until something
        // sets it again; the check flag is handed to the load callback only.
        refreshPending = false;
        HomeUpdateCheckTask checkTask = new HomeUpdateCheckTask(this);
        checkTask.setCallback(new HomeLoadCallback(this, checkTask, check));
        checkTask.start(new CircleList[]{circleManager});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);
        context = this;

        // 初始化视图
        initViews();
        // 绑定监听器
        bindListeners();
        // 初始化数据
        // 设置适配器
        initData();
        // 注册广播
        registerRefreshReceiver();
        // 开启推送
        startPush();
        // Login type 3 takes the isLogin path, which fetches circle updates instead of syncing
        // contacts, and also gets no push registration in startPush.
        if (PrefsHelper.getInt("login_type") != 3) {
            startupSynced = true;
            loadHomeData(false);
        } else {
            loadHomeData(true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerRefreshReceiver in onCreate.
        unregisterReceiver(this.refreshReceiver);
    }

    /**
     * @Title: updateAvatar
     * @Description: 更新头像
     * @return: void
     */
    final void updateAvatar() {
        // Only the last character of the name is drawn as the avatar fallback, e.g. a name "ABC"
        // gives "C"; a null or empty name is passed unchanged.
        String name = currentUser.getName();
        if (!TextUtils.isEmpty(name)) {
            name = name.substring(name.length() - 1);
        }
        avatarView.setAvatar(
                currentUser.getAvatar(), name);
    }

    /**
     * Saves a bare circle with this id in the DEL state to database 2, then drops the first
     * matching circle from the list and redraws.
     */
    final void deleteCircle(int cid) {
        Circle delCircle = new Circle(cid);
        delCircle.setState(SyncState.DEL);
        delCircle.save(DbManager.getDatabase(2));
        for (int i = 0; i < circles.size(); i++) {
            if (circles.get(i).getId() == cid) {
                circles.remove(i);
                circleAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Same steps as deleteCircle: a DEL-state record for the id is saved to database 2 and the
     * first matching circle is removed from the list.
     */
    final void discardCircle(int cid) {
        Circle delCircle = new Circle(cid);
        delCircle.setState(SyncState.DEL);
        delCircle.save(DbManager.getDatabase(2));
        for (int i = 0; i < circles.size(); i++) {
            if (circles.get(i).getId() == cid) {
                circles.remove(i);
                circleAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    final void updateContactCount() {
        // Refreshes circleSummary, which updateNewBadge also reads for the system message count.
        circleSummary = LocalStore.getCounters(String.valueOf(currentUserId));
        // The contacts dot shows when any of the three pending counts is non-zero, e.g. 0 new, 2
        // unsaved, 0 updated gives 2 and shows it.
        int total = circleSummary.getNewContactCount() + circleSummary.getUnsavedContactCount()
                + circleSummary.getUpdatedContactCount();
        if (total > 0) {
            contactDot.setVisibility(View.VISIBLE);
        } else {
            contactDot.setVisibility(View.GONE);
        }
        contactCountText.setText("我的联系人（" + circleSummary.getContactCount() + "）");
    }

    /**
     * 更新新消息提示
     */
    final void updateNewBadge() {
        // Total unseen items are the system message count plus every circle's prompt count; e.g. 1
        // message and circle prompts 0 and 3 give 4, which shows the dot.
        int count = circleSummary.getMessageCount();
        for (Circle circle : circles) {
            count += circle.getCounts().getPromptCount();
        }
        if (count > 0) {
            newMessageDot.setVisibility(View.VISIBLE);
        } else {
            newMessageDot.setVisibility(View.INVISIBLE);
        }
    }

    private void startPush() {
        // 百度push
        if (PrefsHelper.getInt("login_type") != 3) {
            // Push is registered with the api_key read from the app's metadata, and the receiver
            // reports binding back to this activity.
            PushManager.startWork(getApplicationContext(),
                    0, MetaDataUtil.getMetaValue(
                            HomeActivity.this, "api_key"));
            MyPushMessageReceiver.setBindListener(this);
        }
    }

    /**
     * 当Acitivy位于屏幕上并且获得焦点时调用
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume so a forced logout recorded while the screen was hidden is shown
        // as soon as it returns.
        checkForceQuit();
    }

    /**
     * Created with the activity so the same instance can be registered in onCreate and
     * unregistered later.
     */
    private BroadcastReceiver refreshReceiver = new HomeBroadcastReceiver(
            this);

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        // The receiver handles each of these app-specific actions to patch circles, counts, badges
        // or the user's card without a full reload.
        filter.addAction("com.valritia.refreshCircleList");
        filter.addAction("com.valritia.exitCircle");
        filter.addAction("com.valritia.updateCirclePromptAtHome");
        filter.addAction("com.valritia.updateCircleCountAtHome");
        filter.addAction("com.valritia.kickoutCircle");
        filter.addAction("com.valritia.acceptCircleInvitate");
        filter.addAction("com.valritia.removeInitCircle");
        filter.addAction("com.valritia.forceQuit");
        filter.addAction("com.valritia.refreshMycardAtHome");
        filter.addAction("com.valritia.removeNonContactSaveHint");
        filter.addAction("com.valritia.removeNewContactHistoryHint");
        filter.addAction("com.valritia.refreshContactAtHome");
        filter.addAction("com.valritia.clearCommentAndReplyMessageAtHome");
        filter.addAction("com.valritia.updateSystemMessageAtHome");
        registerReceiver(this.refreshReceiver, filter);
    }

    final void checkUpdateTip() {
        // Runs only after the last outstanding request, so the loading UI is hidden once and the
        // contact count reflects all finished requests.
        if (pendingRequests > 0) {
            return;
        }
        updateContactCount();
        hideLoading(true, true);

        if (!reminderShown) {
            String today = ActivityUtil
                    .getVersionName(context);
            // Versions are compared part by part as numbers, so the dialog shows only when the
            // offered version is newer than the installed one.
            if (compareVersions(lastTipDate.getDate(), today) > 0) {
                DialogUtils.showUpdateDialog(
                        this, (VersionInfo) lastTipDate);
                reminderShown = true;
            }
        }
    }

    /**
     * Compares dot-separated versions part by part, padding the shorter one with "0": "1.10"
     * against "1.9" returns positive because 10 > 9, and "1.2" against "1.2.0" returns 0. A part
     * that is not a whole number falls back to plain string order for that part.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * @Title: fetchUser
     * @Description: 获取个人信息
     * @return: void
     */
    final void fetchUser() {
        // The current profile object is passed to the task, so its result can land on the same
        // MyProfile the avatar and user screen read.
        HomeProfileLoadTask usertask = new HomeProfileLoadTask(this);
        usertask.setCallback(new HomeSyncCallback(this, usertask));
        usertask.start(new MyProfile[]{currentUser});
    }

    /**
     * @Title: saveAndReload
     * @Description: 保存和重新加载
     * @return: void
     */
    final void saveAndReload() {
        CircleList loadTask = circleManager;
        // The list is saved with the UPDATE state and then reloaded, so the adapter is given the
        // stored order and contents.
        loadTask.setState(SyncState.UPDATE);
        loadTask.save();

        // 保存各圈子的计数
        for (Circle circle : loadTask.getCircles()) {
            // Counts are stored only for circles with non-negative ids; onItemClick routes
            // negative ids to the circle guide instead of the circle screen.
            if (circle.getId() >= 0) {
                LocalStore.saveCircleCounts(String.valueOf(currentUserId), String.valueOf(circle.getId()),
                        circle.getCounts());
            }
        }
        // 登录类型为1且圈子少于3个时，添加默认圈子（只添加一次）
        int loginType = PrefsHelper.getInt("login_type");
        // Adds the default circle only for login type 1 with fewer than three circles, and only
        // once, e.g. two circles give a third default one on the first call.
        if (loginType == 1 && loadTask.getCount() < 3 && !loginTypeUpgraded) {
            loadTask.add((BaseCircle) CircleList.createDefaultCircle(loadTask));
            loadTask.setState(SyncState.UPDATE);
            loginTypeUpgraded = true;
        }
        loadTask.load();
        // 重新加载新的圈子
        circleAdapter.setItems(loadTask.getCircles());
        // 更新新消息提示
        updateNewBadge();
    }

    final void checkForceQuit() {

        // The flag is removed before the dialog is built, so a single forced logout shows the
        // dialog only once.
        if (PrefsHelper.getInt("Force_Quit") > 0) {
            PrefsHelper.remove("Force_Quit");
            Dialog dialog = DialogUtils.showSimpleDialog(
                    context, "您的账号已在其他设备登录，请重新登录!", "确定",
                    new HomeLogoutListener(this));
            // Using the system alert window type lets the dialog appear above other windows.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
        }
    }

    private void syncContacts() {
        // Clearing firstLoad here as well means any later requestRefresh just posts a handler
        // message.
        firstLoad = false;
        HomeCheckUpdateTask task = new HomeCheckUpdateTask(this);
        task.setCallback(new HomeUpdateCallback(this, task));
        task.start(new Void[0]);
    }

    final void requestRefresh() {

        // A contact exchange starts only when firstLoad, listReady and refreshPending are all true
        // and none was started before; every other case posts message 0 to the handler.
        if (!firstLoad) {
            handler.sendEmptyMessage(0);
            return;
        }
        // 列表未准备就绪
        if (!listReady) {
            handler.sendEmptyMessage(0);
            return;
        }

        if (!refreshPending) {
            handler.sendEmptyMessage(0);
            return;
        }

        // 只同步一次圈子联系人
        if (!exchangeRequested) {
            exchangeRequested = true;
            // Collects ids of circles whose state needs a sync; errorCids starts empty and is
            // given to both the task and its callback so the callback can see which ids failed.
            List<Integer> cids = new ArrayList<Integer>();
            // 收集需要同步的圈子
            for (Circle circle : circles) {
                if (CircleState.needsSync(circle.getState())) {
                    cids.add(circle.getId());
                }
            }
            List<Integer> errorCids = new ArrayList<Integer>();
            ContactSyncTask task = new ContactSyncTask(
                    context, currentUserId, cids, errorCids);
            task.setCallback(new HomeRefreshCallback(
                    this, task, errorCids));
            task.execute("");

        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * @Title: fetchCircleUpdates
     * @Description: 缓存圈子和更新
     * @return: void
     */
    private void fetchCircleUpdates() {
        HomeLoadUserTask cacheTask = new HomeLoadUserTask(this);
        cacheTask.setCallback(new HomeVersionCallback(this, cacheTask));
        cacheTask.start(new Void[0]);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // The pull header is closed at once; progress is then shown by loadHomeData's own dialog
        // or spinner, and the refresh is ignored while requests are outstanding.
        pullDownView.finishRefresh();
        loadHomeData(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position,
                            long rowId) {

        // Positions 1 to 3 are the fixed headers; circle rows start at position 4.
        switch (position) {
            case 1:// 个人信息版面
                Intent member = new Intent(this, UserActivity.class);
                member.putExtra("user", currentUser);
                startActivity(member);
                ActivityUtil.playEnterAnimation(this);
                break;
            case 2:// 通讯录

                // Copies only id and name for each circle, so the contacts screen receives a small
                // serializable list rather than full circles.
                List<Circle> cacheList = new ArrayList<Circle>();
                for (Circle c : circles) {
                    // 只传递圈子的编号和名称
                    cacheList.add(new Circle(
                            c.getId(), c.getName()));
                }
                Intent contacts = new Intent(this, ContactActivity.class);
                contacts.putExtra("circles", (Serializable) cacheList);
                startActivity(contacts);
                ActivityUtil.playEnterAnimation(this);
                break;
            case 3:// new circle
                break;

            default:// 圈子列表
                // Converts the row position to a circle index, e.g. position 5 gives circles index
                // 1; positions past the list, such as the footer, do nothing.
                position -= 4;
                if (position < circles.size()) {
                    Circle circle= circles.get(position);
                    // Circles with a negative id open the guide screen with the id and name; all
                    // others open the circle's tabbed screen with the whole circle.
                    if(circle.getId() < 0){
                        Intent main = new Intent();
                        main.putExtra("cid", circle.getId());
                        main.putExtra("circleName", circle.getName());
                        main.setClass(HomeActivity.this, CircleGuideActivity.class);
                        startActivity(main);
                        ActivityUtil.playEnterAnimation(this);
                    }else {
                        Intent main = new Intent();
                        main.setClass(this, MainTabActivity.class);
                        main.putExtra("circle", circle);
                        startActivity(main);
                        ActivityUtil.playEnterAnimation(this);
                    }
                }

                break;
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View v, int position,
                                   long rowId) {
        // 头部视图和尾部视图不是圈子
        if (position < 4 || position - 4 >= circles.size()) {
            return false;
        }
        final Circle circle = circles.get(position - 4);


        ChoiceListPopup popup = new ChoiceListPopup(
                context, v,
                new String[]{"群发短信", "群发邮件"});
        // The listener gets the pressed circle so the chosen option (group SMS or group email)
        // applies to it.
        popup.setCallback(new HomeOptionListener(this,
                circle));
        popup.show();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Marks the app as exiting; returning false leaves the back key to its default
                // handling, which closes the activity.
                unregisterReceiver(this.refreshReceiver);
                CLXApplication.setExit(true);
                break;
            default:
                break;

        }
        return false;
    }

}
