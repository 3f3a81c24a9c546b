/*
 * Shows one circle's growth records in a pull-down list backed by a GrowthList loader. On first
 * activity creation it builds the views, shows the records cached in the database and starts a
 * network load when the cache is empty or circleNotify reports a speed above zero. Pulling down
 * runs a forward load and pulling up runs a backward load, each through GrowthListLoadTask.
 * GrowthListLoadCallback then hands the result back through reloadGrowths. GrowthReceiver edits
 * growthList and the adapter in place when broadcasts arrive. growthLoader, growthList,
 * growthAdapter, pullDownView and loadingDialog are package-visible because those helper classes
 * read and change them directly.
 */
package com.valritia.tab.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.R;
import com.valritia.adapter.GrowthAdapter;
import com.valritia.db.DbManager;
import com.valritia.model.Growth;
import com.valritia.model.GrowthList;
import com.valritia.model.UserPrefs;
import com.valritia.b.stats.Stats;
import com.valritia.util.BroadcastUtil;
import com.valritia.util.DialogUtils;
import com.valritia.view.PullDownListener;
import com.valritia.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子成长记录主界面
 *
 */
public class GrowthListFragment extends Fragment implements OnClickListener,
        OnItemClickListener, PullDownListener {
    private View rootView;
    private LinearLayout emptyView;
    private TextView emptyText;
    private ListView listView;
    /**
     * Guards initViews so views, data loading and receiver registration happen once per fragment
     * instance, even if onActivityCreated runs again.
     */
    private boolean viewCreated = false;// 判断初始化view是否已创建
    private int circleId = 0;
    private int userId;
    /**
     * Read from the arguments in onCreate; a speed above zero forces a network load at start, and
     * a forward refresh resets it to zero.
     */
    private Stats circleNotify;
    /**
     * Shared with the load task, which fetches through it, and the callback, which sorts it and
     * flags its last item.
     */
    GrowthList growthLoader;
    PullDownView pullDownView;
    GrowthAdapter growthAdapter;
    /**
     * The list currently handed to the adapter; refreshGrowthList replaces it, while
     * insertGrowthAtTop and GrowthReceiver change it in place.
     */
    List<Growth> growthList = new ArrayList<Growth>();
    /**
     * Registered on the host activity in registerReceivers and unregistered in onDestroy.
     */
    private BroadcastReceiver updateReceiver = new GrowthReceiver(this);

    /**
     * Created only in initData for the first load; the callback dismisses it when it is not null.
     */
    Dialog loadingDialog = null;

    /**
     * Needs getView(), so it runs from onActivityCreated after onCreateView. The footer and
     * listeners are set up before initData, because initData shows items through listView,
     * pullDownView and emptyView.
     */
    private void initViews() {
        pullDownView = (PullDownView) getView()
                .findViewById(R.id.grouplist_fragment_info_lv);
        listView = pullDownView.getListView();
        // A colour of 0 is fully transparent, so list scrolling and item selection draw no
        // highlight.
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(0));
        pullDownView.enableLoadMore();
        // The empty message lives in a non-selectable footer. It is added before initData sets the
        // adapter, which older ListView versions require.
        View foot = LayoutInflater.from(getActivity()).inflate(
                R.layout.empty_center, null, false);
        emptyView = (LinearLayout) foot.findViewById(R.id.info_empty);
        emptyText = (TextView) foot.findViewById(R.id.emptytextView);
        emptyText.setText("还没有圈子动态，赶快发布一条吧");
        listView.addFooterView(foot, null, false);
        setListeners();

        initData();
        registerReceivers();
    }

    private void setListeners() {
        pullDownView.setOnPullDownListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Shows the cached records first, with the empty view hidden. For example, with five cached
     * items and a speed of 0, no request is made until the user pulls.
     */
    private void initData() {
        growthLoader = new GrowthList(circleId);
        growthLoader.load(DbManager.getDatabase(1));
        growthLoader.sortForward();
        showGrowths(growthLoader.getItems());

        if (growthLoader.size() == 0 || circleNotify.getSpeed() > 0) {// 第一次加载
            // 显示加载对话框
            loadingDialog = DialogUtils.createLoadingDialog(getActivity());
            loadingDialog.show();
            loadGrowths(true);
        }
    }

    /**
     * Used for a locally added growth: it prepends the item, reshows the same list and scrolls to
     * the top.
     */
    void insertGrowthAtTop(Growth growth) {
        growthList.add(0, growth);
        showGrowths(growthList);
        listView.setSelection(0);
    }

    private void showGrowths(List<Growth> list) {
        refreshGrowthList(list, false);
    }

    /**
     * Creates the adapter once and later only swaps its items. The footer state comes from
     * growthLoader rather than from the list passed in: an empty loader hides the footer, a last
     * item flagged isLastItem shows no-more, and anything else re-enables load-more. The empty
     * view appears only when showEmpty is set and the loader is empty.
     */
    private void refreshGrowthList(List<Growth> list, boolean showEmpty) {
        growthList = list;
        if (growthAdapter == null) {
            growthAdapter = new GrowthAdapter(getActivity(), list);
            listView.setAdapter(growthAdapter);
        } else {
            growthAdapter.setItems(list);
        }

        if (growthLoader.isEmpty()) {
            pullDownView.setFooterVisible(false);
        } else {
            if (growthLoader.getLast().isLastItem()) {
                pullDownView.notifyNoMore();
            } else {
                pullDownView.notifyDidLoadMore();
            }
        }

        if (showEmpty) {
            if (growthLoader.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The last update time is shown only after at least one request has recorded a time above
        // zero.
        if (growthLoader.getLastReqTime() > 0)
            pullDownView.setLastUpdateTime(growthLoader.getLastReqTimeMillis());
    }

    /**
     * forward true fetches through fetchFrom, and false fetches the first or the next page. The
     * same flag goes to both task and callback, so the callback knows which pull indicator to end.
     */
    void loadGrowths(boolean forward) {
        GrowthListLoadTask task = new GrowthListLoadTask(this, forward);
        task.setCallback(new GrowthListLoadCallback(this, forward));
        task.startTask();
    }

    /**
     * Called by the callback after a successful load. It saves the loader, drops deleted items and
     * redraws with the empty message allowed. The showEmpty parameter gates only the speed reset
     * below; the callback passes its forward flag here.
     */
    void reloadGrowths(boolean showEmpty) {
        growthLoader.save(DbManager.getDatabase(2));
        growthLoader.removeDeleted();
        refreshGrowthList(growthLoader.getItems(), true);

        // After a forward refresh, the pending speed is reset in the counts stored now for this
        // user and circle (the others stay as stored), and broadcast with the circle id.
        if (showEmpty && circleNotify.getSpeed() > 0) {
            circleNotify.setSpeed(0);
            Stats stored = UserPrefs.getUserCircle(String.valueOf(userId), String.valueOf(circleId));
            stored.setSpeed(0);
            UserPrefs.setUserCircle(String.valueOf(userId),
                    String.valueOf(circleId), stored);
            Intent intent = new Intent(
                    "com.valritia.updateCirclePromptAtHome");
            intent.putExtra("cid", circleId);
            BroadcastUtil.sendBroadcast(getActivity(), intent);
        }
    }

    /**
     * Every action added here is handled by GrowthReceiver; any new action must also get a branch
     * there.
     */
    public void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valritia.refreshGrowthPraiseCount");
        filter.addAction("com.valritia.refreshGrowthCommentCount");
        filter.addAction("com.valritia.refreshGrowthTopState");
        filter.addAction("com.valritia.delGrowth");
        filter.addAction("com.valritia.addLocalGrowth");
        filter.addAction("com.valritia.growthUploadingSuccess");
        filter.addAction("com.valritia.growthUploadingFail");
        filter.addAction("com.valritia.refreshGrowthAfterEdit");
        getActivity().registerReceiver(updateReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across calls and detached from any earlier parent before it is
        // returned, since a view that still has a parent cannot be added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_growth_list, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * While the top item is still uploading, the refresh indicator is closed and no load starts.
     */
    @Override
    public void onPullDown() {
        if (growthList.size() > 0 && growthList.get(0).isUploading()) {
            pullDownView.notifyDidRefresh();
            return;
        }
        loadGrowths(true);
    }

    /**
     * Checks the top item, the same as pull-down; while it is uploading, only the load-more
     * indicator is reset.
     */
    @Override
    public void onPullUp() {
        if (growthList.size() > 0 && growthList.get(0).isUploading()) {
            pullDownView.notifyDidLoadMore();
            return;
        }
        loadGrowths(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cid and circleNotify arguments come from GrowthTabFragment.buildArguments; cid falls
        // back to 0.
        userId = UserPrefs.getUidAsInt();
        circleId = getArguments().getInt("cid", 0);
        circleNotify = (Stats) getArguments().getSerializable("circleNotify");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!viewCreated) {
            initViews();
        }
        viewCreated = true;
    }

    /**
     * Expects initViews to have run, since the adapter is created there and the receiver
     * registered there.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        growthAdapter.release();
        getActivity().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switchTabImage:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

}
