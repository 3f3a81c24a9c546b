/*
 * Shows a circle's album as a pull-down list grouped by day. initAdapter creates a GrowthAlbumList
 * for cid with DAY granularity, binds an adapter to items and extraItems, and starts the first
 * load. Pull-to-refresh and load-more both go through loadData, which runs DayLoadTask with
 * DayLoadCallback; onDataLoaded then copies albumData's albums and growths into new lists for the
 * adapter. onCreate must call initViews before initAdapter, because initAdapter uses titleTxt,
 * listView and pullDownView. Subclasses change only initAdapter.
 */
package com.valritia;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.adapter.AlbumAdapter;
import com.valritia.model.DateGranularity;
import com.valritia.model.GrowthAlbumList;
import com.valritia.model.GrowthDate;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.DialogUtils;
import com.valritia.view.PullDownListener;
import com.valritia.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册界面，按天
 *
 */
public class AlbumDayActivity extends BaseActivity implements
        View.OnClickListener, AbsListView.OnScrollListener, PullDownListener {
    /**
     * startY and startMonth come from the "startY" and "startM" extras and default to 0; the two
     * request builders use them.
     */
    protected int startY;
    protected int startMonth;
    /**
     * Replaced, not changed in place, on each successful load; the adapter gets the new lists
     * through updateData.
     */
    protected List items = new ArrayList<>();
    protected List extraItems = new ArrayList<>();
    protected GrowthAlbumList albumData;
    protected AlbumAdapter adapter;
    protected PullDownView pullDownView;
    protected ListView listView;
    protected int cid;
    private ImageView imgRefresh;
    protected TextView titleTxt;

    /**
     * 读取页面传递的参数
     */
    private void readIntentExtras() {
        cid = getIntent().getIntExtra("cid", 0);
        startY = getIntent().getIntExtra("startY", 0);
        startMonth = getIntent().getIntExtra("startM", 0);
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        imgRefresh.setOnClickListener(this);
        titleTxt.setOnClickListener(this);
        pullDownView.setOnPullDownListener(this);
        listView.setOnScrollListener(this);
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
        titleTxt = (TextView) findViewById(R.id.txtTitle);
        pullDownView = (PullDownView) findViewById(R.id.albumListView);
        pullDownView.initHeader();
        pullDownView.initFooter();
        pullDownView.setFooterViewText("加载更多");
        listView = pullDownView.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(new ColorDrawable(0));
    }

    /**
     * A refresh always closes the pull header first, whatever the outcome, so the header never
     * stays open after a failed refresh.
     */
    final void onDataLoaded(Result result, boolean isRefresh) {
        if (isRefresh) {
            pullDownView.notifyRefreshComplete();
        }
        if (result.isSuccess()) {
            // Emptiness is judged on the returned data, while the lists shown are copied from
            // albumData. An empty result marks the end of the data and leaves the list unchanged.
            if (((GrowthAlbumList) result.getData()).isEmpty()) {
                pullDownView.notifyNoMoreData();
            } else {
                // Copies: the next load fills albumData's lists in the background.
                items = new ArrayList(albumData.getAlbums());
                extraItems = new ArrayList(albumData.getGrowths());
                adapter.updateData(items, extraItems);
                pullDownView.notifyLoadComplete();
                // The footer is hidden in initAdapter and appears only after the first non-empty
                // load.
                pullDownView.setFooterVisible(true);
            }
        } else {
            // A failed load only ends the loading state and keeps the rows already shown.
            pullDownView.notifyLoadComplete();
        }
    }

    protected void loadData(boolean isRefresh) {
        // A dialog is created on every load but shown only while albumData holds no albums, so
        // only the first load blocks the screen; the callback gets the dialog either way.
        Dialog d = DialogUtils.showLoading(this);
        if (albumData.albumCount() == 0) {
            d.show();
        }
        AsyncCallbackTask task = new DayLoadTask(
                this, isRefresh);
        task.setCallback(new DayLoadCallback(this, task, d,
                isRefresh));
        // The task starts with no arguments; its inputs come through its constructor.
        task.startTask(new Void[0]);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    protected void initAdapter() {
        titleTxt.setText("按日浏览");
        // albumData keeps its own list: its loads fill it in the background while the list shows.
        albumData = new GrowthAlbumList(cid, new ArrayList());
        albumData.setType(DateGranularity.DAY);
        adapter = new AlbumAdapter(
                AlbumDayActivity.this, items, extraItems, cid);
        listView.setAdapter(adapter);
        // The load state is reset and the footer hidden before the first load, so a subclass that
        // overrides this method must do the same.
        pullDownView.resetLoadState();
        pullDownView.setFooterVisible(false);
        loadData(false);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }


    protected GrowthDate buildDayRequest() {
        // Both builders pass the start year and month from the intent with a count of 1; this one
        // uses prevPeriod and the next one uses nextPeriod.
        return albumData.prevPeriod(startY, startMonth, 1);
    }

    protected GrowthDate buildMonthRequest() {
        return albumData.nextPeriod(startY, startMonth, 1);
    }


    @Override
    public void onClick(View v) {
        // The back icon and the title both close the page with the exit animation.
        switch (v.getId()) {
            case R.id.imgRefresh:
            case R.id.txtTitle:
                finish();
                ActivityUtil.exitAnim(this);
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.albumdetailactivity);
        readIntentExtras();
        initViews();
        bindListeners();
        initAdapter();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // On every scroll event, pullDownView gets the index of the first visible row.
        pullDownView.setFirstItemIndex(firstVisibleItem);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

}
