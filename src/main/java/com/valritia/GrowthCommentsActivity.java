/*
 * Shows one growth post with its owner, images, praise and comment counts, praise avatars and a
 * paged comment list, and lets the viewer praise, comment, share or delete it. onCreate must set
 * context and read the intent before initViews, because initViews reads both growth and context.
 * loadData first fills the screen from database 1, then starts background tasks to refresh the
 * growth and load comments. Their callbacks receive this activity, and package-private setters and
 * fields such as dataSource, comments and loadingDialog are open to them. A praise toggle updates
 * the list and count locally before its request starts, and a registered receiver, released in
 * onDestroy, takes praise-count broadcasts.
 */
package com.valritia;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valritia.adapter.FilePhotoAdapter;
import com.valritia.listener.UserLaunchListener;
import com.valritia.model.CommentsAndPraises;
import com.valritia.model.Growth;
import com.valritia.model.GrowthComment;
import com.valritia.model.GrowthImage;
import com.valritia.model.Member;
import com.valritia.model.UserPrefs;
import com.valritia.db.DbManager;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;
import com.valritia.util.DialogUtils;
import com.valritia.util.ImageLoadHelper;
import com.valritia.view.AvatarView;
import com.valritia.view.HorizontalListView;
import com.valritia.view.PullDownListener;
import com.valritia.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

/**
 * 成长评论界面
 */
public class GrowthCommentsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullDownListener {
    Context context;
    int userId;
    private ImageView ivBack;
    private TextView tvTitle;
    private ScrollView scrollView;
    private AvatarView avatarView;
    private TextView nameView;
    private TextView contentView;
    private TextView dateView;
    private ImageView singlePhoto;
    private GridView photoGrid;
    private TextView growthText;
    private Button btnDelete;
    private TextView tvCommentCount;
    private TextView tvPraiseCount;
    private ImageView ivPraise;
    private LinearLayout praiseLayout;
    private LinearLayout commentLayout;
    private LinearLayout shareLayout;
    private Button btnSend;
    EditText etComment;
    private HorizontalListView praiseList;
    private LinearLayout praiseListLayout;
    private PullDownView pullDownView;
    private ListView commentList;
    Growth growth;
    private CommentsAdapter commentAdapter;
    private CommentsAvatarAdapter praiseAdapter;
    Dialog loadingDialog;
    private int ownerId;
    int growthId;
    private Member myComment;
    private boolean deletable = false;
    /**
     * Praise rows for the avatar strip. showPraises rebuilds them, and addSelfPraise and
     * removeSelfPraise edit them in place before the adapter is notified.
     */
    List<ReplyInfo> praiseItems = new ArrayList<>();
    CommentsAndPraises dataSource;
    /**
     * Starts at 0 and is set as the reply id of each comment posted.
     */
    int page = 0;
    List<GrowthComment> comments;
    /**
     * Created with the field, so the same object that onCreate registers is the one onDestroy
     * unregisters.
     */
    private BroadcastReceiver praiseReceiver = new GrowthPraiseReceiver(this);

    /**
     * 评论
     *
     * @param growthId
     * @param uid
     */
    final Member createComment(int growthId, int uid) {
        // The Member is keyed by growthId (the growth's cid), 0 and the uid, then filled from
        // database 1. The owner, each praiser and the viewer are all resolved this way.
        Member c = new Member(growthId, 0, uid);
        c.read(DbManager.getDatabase(1));
        return c;
    }

    /**
     * 发表评论
     *
     * @param content
     */
    private void postComment(String content) {
        final Dialog d = DialogUtils.showLoading(this);
        d.show();
        GrowthComment gc = new GrowthComment(growthId, ownerId, 0, userId, content);
        gc.setReplyId(page);
        // The task gets the comment itself; the callback gets the task and the loading dialog.
        AsyncCallbackTask task = new SendCommentTask(this, gc);
        task.setCallback(new SendCommentCallback(this, task, d));
        task.startTask(new Void[0]);
    }

    /**
     * 展示评论列表
     *
     * @param comments
     */
    private void showComments(List comments) {
        // A copy: the page's list changes on the load and send tasks' threads while the list shows.
        this.comments = new ArrayList<GrowthComment>(comments);
        if (commentAdapter == null) {
            commentAdapter = new CommentsAdapter(this);
            commentList.setAdapter(commentAdapter);
        } else {
            // The adapter is created once and notified afterwards.
            commentAdapter.notifyDataSetChanged();
        }
        // Footer rules: with no data the loading footer stays. With more pages, "more" shows only
        // when total exceeds 20, so a total of 15 with more pages still shows the loading footer.
        // On the last page loading stops, and the footer is hidden when total is 20 or fewer.
        if (dataSource.isEmpty()) {
            pullDownView.showFooterLoading();
        } else if (dataSource.getPaging().hasMore()) {
            if (dataSource.getTotal() > 20)
                pullDownView.showFooterMore();
            else
                pullDownView.showFooterLoading();
        } else {
            pullDownView.hideLoading();
            pullDownView.notifyLoadMoreDone();
            if (dataSource.getTotal() <= 20)
                pullDownView.setFooterVisible(false);
        }
        // On every comment refresh the list height is recomputed from its rows, and then the page
        // scroll returns to the top.
        ActivityUtil.setListViewHeight(commentList);
        scrollView.scrollTo(0, 0);
    }

    /**
     * 设置赞图标
     *
     * @param praised
     */
    private void setPraiseState(boolean praised) {
        if (praised)
            ivPraise.setImageResource(R.drawable.item_praised);
        else
            ivPraise.setImageResource(R.drawable.item_unpraised);
    }

    /**
     * 接收上一个页面传递的参数
     */
    private void readIntents() {
        growth = (Growth) getIntent().getSerializableExtra("growth");
        // ownerId takes growth.getId() and growthId takes growth.getCid(); this pair keys members,
        // comments and broadcasts below.
        ownerId = growth.getId();
        growthId = growth.getCid();
        // An incomplete growth is filled from database 1 before any view reads it.
        if (growth.isIncomplete()) {
            growth.read(DbManager.getDatabase(1));
        }
        userId = UserPrefs.getUidAsInt();
        // The viewer's own Member, reused by addSelfPraise.
        myComment = createComment(growthId, userId);
        // Deletion needs both this flag and the viewer being the growth's author; fillGrowth
        // applies both.
        deletable = getIntent().getBooleanExtra("del", false);
    }

    /**
     * 设置评论数目
     *
     * @param value
     */
    private void updateCommentCount(int value) {
        // Zero hides the badge with INVISIBLE, which keeps its space.
        if (value == 0)
            tvCommentCount.setVisibility(View.INVISIBLE);
        else {
            tvCommentCount.setVisibility(View.VISIBLE);
            tvCommentCount.setText(String.valueOf(value));
        }
        Bundle bundle = new Bundle();
        // The broadcast carries a new Growth built from growthId and the growth id, with the
        // growth's own stored comment count rather than the value argument.
        Growth g = new Growth(growthId, growth.getId());
        g.setCommentCount(growth.getCommentCount());
        bundle.putSerializable("growth", g);
        Intent intent = new Intent("com.valritia.refreshGrowthCommentCount");
        intent.putExtras(bundle);
        BroadcastUtil.sendBroadcast(context, intent);
    }

    /**
     * 展示赞列表
     *
     * @param praises
     */
    void setCommentListLayout(List comments) {
        // This method and setCommentListView both just call showComments. Like setCommentCount and
        // setPraiseLayout, they give package access to private display methods.
        showComments(comments);
    }

    void setCommentListView(List comments) {
        showComments(comments);
    }

    void setCommentCount(int value) {
        updateCommentCount(value);
    }

    void setPraiseLayout(List praises) {
        showPraises(praises);
    }

    private void showPraises(List praises) {
        // Cleared and refilled in place, so the adapter's existing reference sees the new rows.
        praiseItems.clear();
        for (int i = 0; i < praises.size(); i++) {
            // Each entry is cast to Integer as a user id, so the list must hold only Integers.
            // Each id costs one database read through createComment.
            int uid = (Integer) praises.get(i);
            ReplyInfo ri = new ReplyInfo(this);
            Member member = createComment(growthId, uid);
            ri.setContent(member.getAvatar());
            ri.setUserId(uid);
            ri.setType(member.getType());
            ri.setUserName(member.getName());
            praiseItems.add(ri);
        }
        if (praiseAdapter == null) {
            praiseAdapter = new CommentsAvatarAdapter(this);
            praiseList.setAdapter(praiseAdapter);
        } else
            praiseAdapter.notifyDataSetChanged();
        // An empty strip is hidden with GONE, which frees its space.
        if (praiseItems.size() == 0)
            praiseListLayout.setVisibility(View.GONE);
        else
            praiseListLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 加载评论
     *
     * @param refresh
     */
    private void loadComments(boolean refresh) {
        // refresh goes to both the task and its callback: loadData passes true and onLoadMore
        // passes false.
        AsyncCallbackTask task = new LoadPageTask(this, refresh);
        task.setCallback(new DeleteCommentCallback(this, task, refresh));
        task.startTask(new Void[0]);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("成长详情");
        scrollView = (ScrollView) findViewById(R.id.svRoot);
        avatarView = (AvatarView) findViewById(R.id.avatarView);
        nameView = (TextView) findViewById(R.id.tvName);
        contentView = (TextView) findViewById(R.id.tvContent);
        contentView.setText(growth.getContent());
        dateView = (TextView) findViewById(R.id.tvDate);
        singlePhoto = (ImageView) findViewById(R.id.ivImageSingle);
        photoGrid = (GridView) findViewById(R.id.photoGrid);
        // ColorDrawable(0) is fully transparent, so no press highlight is drawn.
        photoGrid.setSelector(new ColorDrawable(0));
        growthText = (TextView) findViewById(R.id.tvContentSingle);
        growthText.setText(growth.getExtraText());
        btnDelete = (Button) findViewById(R.id.btnDelete);
        tvCommentCount = (TextView) findViewById(R.id.tvCommentCount);
        tvPraiseCount = (TextView) findViewById(R.id.tvPraiseCount);
        praiseLayout = (LinearLayout) findViewById(R.id.llPraise);
        commentLayout = (LinearLayout) findViewById(R.id.llComment);
        ivPraise = (ImageView) findViewById(R.id.ivPraise);
        shareLayout = (LinearLayout) findViewById(R.id.llShare);
        btnSend = (Button) findViewById(R.id.btnSend);
        etComment = (EditText) findViewById(R.id.etComment);
        praiseList = (HorizontalListView) findViewById(R.id.hlvPraiseList);
        praiseListLayout = (LinearLayout) findViewById(R.id.llPraiseList);
        pullDownView = (PullDownView) findViewById(R.id.pulldownviewComment);
        // Only the footer is used. onRefresh is empty to match the hidden header, and more
        // comments come through onLoadMore.
        pullDownView.hideHeader();
        pullDownView.setFooterViewText("查看更多评论");
        pullDownView.enableAutoLoadMore();
        commentList = pullDownView.getListView();
        commentList.setCacheColorHint(0);
        commentList.setSelector(new ColorDrawable(0));
        // this.context must already be set, which onCreate does before calling initViews.
        commentList.setDivider(this.context.getResources().getDrawable(R.color.divider));
        commentList.setDividerHeight(1);
        commentList.setVerticalScrollBarEnabled(false);
    }

    //绑定事件
    private void bindListeners() {
        ivBack.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        singlePhoto.setOnClickListener(this);
        photoGrid.setOnItemClickListener(this);
        btnDelete.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        pullDownView.setOnPullDownListener(this);
        commentList.setOnItemClickListener(new CommentItemClickListener(this));
    }

    /**
     * 加载成长详情页面数据
     */
    private void loadData() {
        // Local data comes first: the growth fields, then comments read from database 1 and shown
        // at once. The network fetch and the comment load follow.
        fillGrowth();
        dataSource = growth.getCommentsAndPraises();
        dataSource.read(DbManager.getDatabase(1));
        dataSource.prepare();
        showComments(dataSource.getComments());
        fetchGrowth();
        // The loading dialog shows only when nothing was cached locally.
        if (dataSource.isEmpty()) {
            loadingDialog = DialogUtils.showLoading(this);
            loadingDialog.show();
        }
        loadComments(true);
    }

    /**
     * 展示单个成长信息
     */
    final void fillGrowth() {
        fillOwner();
        if (TextUtils.isEmpty(growth.getDate()))
            dateView.setVisibility(View.GONE);
        else {
            dateView.setVisibility(View.VISIBLE);
            dateView.setText(growth.getDate());
        }
        fillImages();
        // The delete button is hidden unless the viewer is the author and the intent allowed
        // deletion.
        if (userId != growth.getUid() || !deletable)
            btnDelete.setVisibility(View.INVISIBLE);
        setPraiseCount(growth.getPraiseCount());
        updateCommentCount(growth.getCommentCount());
        setPraiseState(growth.isPraised());
    }

    /**
     * 填充头像和名字,设置点击头像事件
     */
    private void fillOwner() {
        Member owner = createComment(growthId, growth.getUid());
        String name = owner.getName();
        // The avatar text is the name's last character, so "abc" gives "c"; an empty name passes
        // through unchanged.
        String desc = !name.equals("") ? name.substring(name.length() - 1) : name;
        avatarView.setAvatar(owner.getAvatar(), desc);
        avatarView.setOnClickListener(new UserLaunchListener(context, growthId, owner.getUid(), owner
                .getType(), owner.getName()));
        nameView.setText(owner.getName());
    }

    /**
     * 展示图片
     */
    private void fillImages() {
        // Exactly one image uses the single view at size 500. Zero or several images use the grid.
        if (growth.getImages().size() == 1) {
            String url = ((GrowthImage) growth.getImages().get(0)).getSizedUrl(500);
            if (!url.startsWith("http"))
                url = "file://" + url;
            singlePhoto.setVisibility(View.VISIBLE);
            photoGrid.setVisibility(View.GONE);
            ImageLoadHelper.displayImage(url, singlePhoto, R.drawable.default_pic_singlephoto);
        } else {
            singlePhoto.setVisibility(View.GONE);
            photoGrid.setVisibility(View.VISIBLE);
            photoGrid.setAdapter(new FilePhotoAdapter(this, growth.getImages()));
        }
    }

    /**
     * 查看某条成长的赞和评论
     */
    private void fetchGrowth() {
        // Whether the growth is still incomplete goes to the callback as its anim flag.
        boolean anim = growth.isIncomplete();
        AsyncCallbackTask task = new LoadDataTask(this);
        task.setCallback(new RefreshCallback(this, task, anim));
        task.startTask(new Void[0]);
    }

    /**
     * 删除成长
     */
    final void deleteGrowth() {
        final Dialog d = DialogUtils.showLoading(this);
        d.show();
        // Deletion runs through LoadCountTask with DeleteGrowthCallback, which receives the task
        // and the dialog.
        AsyncCallbackTask task = new LoadCountTask(this);
        task.setCallback(new DeleteGrowthCallback(this, task, d));
        task.startTask(new Void[0]);
    }

    /**
     * 分享成长
     */
    private void shareGrowth() {
        // Opens the share screen for this growth and then applies the screen transition.
        ActivityUtil.shareGrowth(this, growth);
        ActivityUtil.applyTransition(this);
    }

    /**
     * 更新本地赞列表，主动添加自己的赞
     */
    private void addSelfPraise() {
        // Built from myComment, so the new row uses the viewer's stored avatar, type and name.
        ReplyInfo ri = new ReplyInfo(this);
        ri.setContent(myComment.getAvatar());
        ri.setUserId(myComment.getUid());
        ri.setType(myComment.getType());
        ri.setUserName(myComment.getName());
        praiseItems.add(ri);
        praiseListLayout.setVisibility(View.VISIBLE);
        // The adapter may not exist yet if no praise list has been shown, so it is created here
        // too.
        if (praiseAdapter == null) {
            praiseAdapter = new CommentsAvatarAdapter(this);
            praiseList.setAdapter(praiseAdapter);
        } else {
            praiseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新本地赞列表，主动删除自己的赞
     */
    private void removeSelfPraise() {
        // Scans from the end and removes only the latest row with the viewer's uid.
        for (int i = praiseItems.size() - 1; i >= 0; i--) {
            int uid = praiseItems.get(i).getUserId();
            if (userId == uid) {
                praiseItems.remove(i);
                break;
            }
        }
        // When the last praise goes, the strip is hidden. Otherwise the adapter already exists,
        // because any non-empty list came through showPraises or addSelfPraise, and both create
        // it.
        if (praiseItems.size() == 0)
            praiseListLayout.setVisibility(View.GONE);
        else
            praiseAdapter.notifyDataSetChanged();
    }

    /**
     * 更新服务器端赞信息
     */
    private void togglePraise() {
        // isPraising blocks a second toggle while one is marked in progress. It is set true below,
        // before the task starts.
        if (growth.isPraising()) {
            return;
        }
        // The screen updates before the request. A praised growth with 5 shows 4 and the unpraised
        // icon; an unpraised one with 5 shows 6.
        int praiseCount = growth.getPraiseCount();
        if (growth.isPraised()) {
            praiseCount--;
            removeSelfPraise();
        } else {
            praiseCount++;
            addSelfPraise();
        }
        setPraiseCount(praiseCount);
        // growth.isPraised itself is not changed here, so the icon shows its opposite.
        setPraiseState(!growth.isPraised());
        growth.setPraising(true);
        AsyncCallbackTask task = new LoadCommentsTask(this);
        // The praise change runs through LoadCommentsTask with PraiseCallback.
        task.setCallback(new PraiseCallback(this, task));
        task.startTask(new Void[0]);
    }

    /**
     * 注册赞刷新广播
     */
    public void registerPraiseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valritia.refreshGrowthPraiseCount");
        registerReceiver(this.praiseReceiver, filter);
    }

    /**
     * 设置赞数目
     *
     * @param value
     */
    public void setPraiseCount(int value) {
        if (value == 0) {
            tvPraiseCount.setVisibility(View.INVISIBLE);
        } else {
            tvPraiseCount.setVisibility(View.VISIBLE);
            tvPraiseCount.setText(value + "");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
            case R.id.tvTitle:
                goBack();
                break;
            case R.id.ivImageSingle:
                // A tap on the single photo opens the viewer at position 0, its only image.
                onItemClick(null, null, 0, 0);
                break;
            case R.id.btnDelete:
                DialogUtils.showTitledDialog(this, "确定删除该成长？", "确定", "取消",
                        new GrowthCommentsListener(this)).show();
                break;
            case R.id.llPraise:
                togglePraise();
                break;
            case R.id.llComment:
                etComment.requestFocus();
                ActivityUtil.showKeyboard(this);
                break;
            case R.id.llShare:
                shareGrowth();
                break;
            case R.id.btnSend:
                String text = etComment.getText().toString().trim();
                // Blank or whitespace-only text only moves focus back to the input, and nothing is
                // sent.
                if (TextUtils.isEmpty(text)) {
                    etComment.requestFocus();
                    return;
                }
                postComment(text);
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.growth_comments);
        // context must be set before initViews and fillGrowth read it.
        context = this;
        readIntents();
        initViews();
        bindListeners();
        loadData();
        // Registered last, after loadData; onDestroy releases it.
        registerPraiseReceiver();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        loadComments(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver that onCreate registered.
        unregisterReceiver(this.praiseReceiver);
    }

    //展示成长中的大图
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // position indexes growth.getImages(); growth and the true flag are passed on to the
        // viewer.
        ActivityUtil.showImages(this, position, growth.getImages(), growth, true);
    }
}
