/*
 * Lists the comments related to the current user in one circle, loads them page by page through a
 * background task, and opens a growth's detail screen when a row is tapped. initData shows the
 * page stored in database 1 first and then requests the first page; onLoadMore requests further
 * pages. onCommentsLoaded copies the page's comments into the list, sets the footer from whether
 * more pages exist, and clears the circle's stored prompt count. getComment caches Members by uid
 * across calls.
 */
package com.valritia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.b.result.Result;
import com.valritia.b.stats.Stats;
import com.valritia.db.DbManager;
import com.valritia.model.CommentPage;
import com.valritia.model.Growth;
import com.valritia.model.GrowthComment;
import com.valritia.model.Member;
import com.valritia.model.UserPrefs;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;
import com.valritia.util.DialogUtils;
import com.valritia.view.PullDownListener;
import com.valritia.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟我相关的评论列表页面
 */
public class GrowthCommentsForMeActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullDownListener {
    Context context;
    private ImageView ivBack;
    private TextView tvTitle;
    private PullDownView pullDownView;
    private ListView commentList;
    private int circleId;
    private int myUid;
    CommentPage commentsData;
    List<GrowthComment> comments = new ArrayList<>();
    /**
     * Holds Member objects despite its raw type; getComment casts each entry.
     */
    private List cachedComments = new ArrayList<>();
    private ForMeCommentsAdapter commentAdapter;
    Dialog loadingDialog;

    Member getComment(int uid) {
        // uid 0 skips the search, so each call for 0 reads a new Member and appends it.
        if (uid != 0) {
            for (Object item : this.cachedComments) {
                Member c = (Member) item;
                if (c.getUid() == uid) {
                    return c;
                }
            }
        }
        // On a miss, the Member keyed by circleId, 0 and uid is read from database 1 and kept for
        // later calls.
        Member comment = new Member(circleId, 0, uid);
        comment.read(DbManager.getDatabase(1));
        this.cachedComments.add(comment);
        return comment;
    }

    final void onCommentsLoaded(Result result, boolean showLoading) {
        // The pull indicator stops before the success check, so it ends on failure too; a failed
        // load leaves the list as it was.
        pullDownView.notifyLoadDone();
        if (!result.isSuccess())
            return;
        // A copy: the next load fills commentsData in the background while the list shows.
        comments = new ArrayList<>(commentsData.getComments());
        commentAdapter.notifyDataSetChanged();
        CommentPage page = (CommentPage) result.getData();
        // With more pages, the initial load (showLoading true) shows the footer with "more" and
        // refreshes the list. A load-more shows the "more" footer.
        if (page.hasMore()) {
            if (!showLoading) {
                pullDownView.showFooterMore();
            } else {
                pullDownView.notifyLoadMoreDone();
                pullDownView.showFooterMore();
                commentAdapter.notifyDataSetChanged();
            }
        } else {
            pullDownView.notifyLoadMoreDone();
            pullDownView.setFooterVisible(false);
        }
        // When the stored stats for this user and circle have a positive range, it is reset to 0
        // and saved. A broadcast with the circle id then tells the home screen.
        Stats stat = UserPrefs.getUserCircle(String.valueOf(myUid), String.valueOf(circleId));
        if (stat.getRange() > 0) {
            stat.setRange(0);
            UserPrefs.setUserCircle(String.valueOf(myUid), String.valueOf(circleId), stat);
            Intent intent = new Intent("com.valritia.updateCirclePromptAtHome");
            intent.putExtra("cid", circleId);
            BroadcastUtil.sendBroadcast(context, intent);
        }
    }

    /**
     * 加载评论
     *
     * @param showLoading
     */
    private void loadComments(boolean showLoading) {
        // Every load, including load-more, shows a new loading dialog kept in loadingDialog.
        loadingDialog = DialogUtils.showLoading(this);
        loadingDialog.show();
        AsyncCallbackTask task = new LoadForMeTask(this, showLoading);
        task.setCallback(new ForMeCallback(this, task, showLoading));
        task.startTask(new Void[0]);
    }

    //初始化视图
    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("我的评论列表");
        pullDownView = (PullDownView) findViewById(R.id.pulldownview);
        pullDownView.enableAutoLoadMore();
        pullDownView.hideHeader();
        commentList = pullDownView.getListView();
        commentList.setSelector(new ColorDrawable(0));
    }

    //绑定事件
    private void bindListeners() {
        ivBack.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        pullDownView.setOnPullDownListener(this);
        commentList.setOnItemClickListener(this);
    }

    public void initData() {
        commentsData = new CommentPage(circleId);
        commentsData.read(DbManager.getDatabase(1));
        // The stored page shows before the network load, with the footer hidden until a result
        // reports more pages.
        comments = new ArrayList<>(commentsData.getComments());
        commentAdapter = new ForMeCommentsAdapter(this);
        commentList.setAdapter(commentAdapter);
        pullDownView.hideLoading();
        pullDownView.setFooterVisible(false);
        loadComments(true);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        loadComments(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
            case R.id.tvTitle:
                goBack();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.growth_comments_for_me);
        context = this;
        myUid = UserPrefs.getUidAsInt();
        // A missing cid gives 0.
        circleId = getIntent().getIntExtra("cid", 0);
        findViews();
        bindListeners();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // position is one past the comment index, so row 1 opens comments[0]. comments is the copy
        // made in initData or onCommentsLoaded.
        GrowthComment c = comments.get(position - 1);
        // The Growth carries only circleId and the comment's group id.
        Growth g = new Growth(circleId, c.getGroupId());
        Intent intent = new Intent();
        intent.putExtra("growth", g);
        intent.setClass(this, GrowthCommentsActivity.class);
        startActivity(intent);
        ActivityUtil.applyTransition(this);
    }
}
