/*
 * Shows one circle post (a normal post, announcement, enrollment or vote) with its header, images,
 * praise summary and a pull-down list of comments, and lets the viewer praise, enroll, comment,
 * pin, edit, delete or share it. onCreate runs initData, initViews, bindListeners, loadData and
 * registerReceivers in that order: the post must be read before the views are built, because
 * titles, labels and visibility all depend on its type. The cached comments held by the post are
 * shown at once and are then reloaded by a background task. Praise, pin, enrollment and comment
 * requests run as AsyncCallbackTask instances whose callbacks receive this activity, so they share
 * its fields (post, page info, reply target, praise list).
 */
package com.valritia;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valritia.activity.GrowthEnrollmentListActivity;
import com.valritia.activity.GrowthReadListActivity;
import com.valritia.db.DbManager;
import com.valritia.listener.UserLaunchListener;
import com.valritia.model.CommentsAndPraises;
import com.valritia.model.Growth;
import com.valritia.model.GrowthComment;
import com.valritia.model.GrowthImage;
import com.valritia.model.Member;
import com.valritia.model.SyncState;
import com.valritia.model.UserPrefs;
import com.valritia.model.enums.PostType;
import com.valritia.popup.GridPopup;
import com.valritia.popup.ItemCallback;
import com.valritia.popup.MenuAction;
import com.valritia.popup.SharePopup;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;
import com.valritia.util.DateUtils;
import com.valritia.util.DialogUtils;
import com.valritia.util.ImageLoadHelper;
import com.valritia.util.ServerUrls;
import com.valritia.view.AvatarView;
import com.valritia.view.PullDownListener;
import com.valritia.view.PullDownView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, popup-menu callback and pull-down listener, so one instance
 * dispatches every user action on the screen.
 */
public class GrowthDetailActivity extends BaseActivity implements View.OnClickListener, ItemCallback, PullDownListener {
    Growth growth;
    private RelativeLayout titleBar;
    private ImageView backButton;
    private TextView titleText;
    private ImageView menuButton;
    private PullDownView pullDownView;
    private ListView listView;
    private GrowthCommentAdapter commentAdapter;
    private AvatarView avatarView;
    private TextView authorName;
    private TextView timeText;
    private TextView topBadge;
    private TextView contentText;
    private TextView summaryText;
    private TextView timeLabel;
    private TextView placeText;
    private LinearLayout imagesLayout;
    private TextView noticeText;
    private TextView likesText;
    private TextView readCountText;
    private LinearLayout actionLayout;
    private ImageView praiseIcon;
    private TextView praiseText;
    private LinearLayout commentLayout;
    private TextView commentCountText;
    private EditText commentInput;
    private Button sendButton;
    private Member currentUser;

    /**
     * Holds one ReplyTarget per praising user, built by addPraiseItem; the user id sits in replyId
     * and the display name in replyContent, which refreshPraiseSummary joins.
     */
    private List praiseList = new ArrayList<>();
    List commentList;
    CommentsAndPraises pageInfo;
    /**
     * User id and floor of the comment being answered; 0 in both means a top-level comment.
     * Tapping the comment bar resets both, and onCommentSent clears replyToId.
     */
    int replyToId = 0;
    int replyFloor = 0;
    private int growthId;
    int circleId;
    int myUserId;
    Context context;
    /**
     * Registered in registerReceivers and unregistered in onDestroy, so those two calls must stay
     * paired.
     */
    private BroadcastReceiver refreshReceiver = new GrowthDetailReceiver(this);
    LinearLayout bottomBar;
    LinearLayout commentBox;
    /**
     * Each call creates a Member for the circle and user and reads its basic fields from the
     * database, so callers that loop over many users hit the database once per user.
     */
    Member buildPerson(int circleId, int userId) {
        Member personField = new Member(circleId, 0, userId);
        personField.readBasic(DbManager.getDatabase(1));
        return personField;
    }

    private void setCommentCount(int count) {
        this.commentCountText.setText(String.valueOf(count));
    }

    /**
     * Takes the reply id and floor from the fields current at the time of sending. The page info
     * is stored back on the post before the task starts, so the task and its callback work on the
     * same paging object that the list shows.
     */
    private void sendComment(String text) {
        Dialog progress = DialogUtils.showLoading(this);
        progress.show();
        GrowthComment comment = new GrowthComment(this.circleId, this.growthId, this.replyFloor, this.myUserId, text);
        comment.setReplyId(this.replyToId);
        this.growth.setCommentsAndPraises(this.pageInfo);
        AsyncCallbackTask task = new SendDetailCommentTask(this, comment);
        task.setCallback(new DetailDismissCallback(this, task, progress));
        task.startTask(new Void[0]);
    }

    /**
     * Creates the adapter and attaches it only on the first call; later calls just notify it. The
     * footer shows "load more" while more pages exist, "no more" once paging reports its end, and
     * is hidden otherwise.
     */
    void showComments(List comments) {
        // A copy: the page's list changes on the load and send tasks' threads while the list shows.
        this.commentList = new ArrayList(comments);
        if (this.commentAdapter == null) {
            this.commentAdapter = new GrowthCommentAdapter(this);
            this.listView.setAdapter(this.commentAdapter);
        } else {
            this.commentAdapter.notifyDataSetChanged();
        }
        if (this.pageInfo.hasMore()) {
            this.pullDownView.showLoadMore();
        } else if (this.pageInfo.getPaging().isEnd()) {
            this.pullDownView.showNoMore();
        } else {
            this.pullDownView.hideFooter();
        }
    }

    /**
     * With self true, the enrollment form gets the viewer's name, phone, email and employer for
     * prefilling; enrolling someone else passes only the post.
     */
    private void openEnroll(boolean self) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("growth", this.growth);
        if (self) {
            bundle.putBoolean("isme", true);
            bundle.putString("name", this.currentUser.getName());
            bundle.putString("cellphone", this.currentUser.getCellphone());
            bundle.putString("email", this.currentUser.getEmail());
            bundle.putString("employer", this.currentUser.getEmployer());
        }
        intent.putExtras(bundle);
        intent.setClass(this, GrowthEnrollActivity.class);
        startActivity(intent);
        ActivityUtil.playEnterAnimation(this);
    }

    /**
     * Normal posts and announcements toggle the praise icon and show the count as the label.
     * Enrollment and vote posts hide the icon and show enroll/cancel or vote/voted text; any other
     * type leaves the label empty.
     */
    void updatePraiseState(boolean praised, int praiseCount) {
        if (PostType.NORMAL == this.growth.getType() || PostType.ANNOUNCEMENT == this.growth.getType()) {
            if (praised) {
                this.praiseIcon.setImageResource(R.drawable.icon_praise2);
            } else {
                this.praiseIcon.setImageResource(R.drawable.icon_praise);
            }
        } else {
            this.praiseIcon.setVisibility(View.GONE);
        }
        String label = "";
        if (PostType.NORMAL == this.growth.getType() || PostType.ANNOUNCEMENT == this.growth.getType()) {
            label = String.valueOf(praiseCount);
        } else if (PostType.ENROLLMENT == this.growth.getType()) {
            label = praised ? "取消报名" : "我要报名";
        } else if (PostType.VOTE == this.growth.getType()) {
            label = praised ? "我已投票" : "我要投票";
        }
        this.praiseText.setText(label);
    }

    /**
     * Reuses ReplyTarget's setters to store the user's avatar, id, uid and name, so readers of
     * praiseList must use the same fields.
     */
    private void addPraiseItem(int userId) {
        Member person = buildPerson(this.circleId, userId);
        ReplyTarget target = new ReplyTarget(this);
        target.setReplyName(person.getAvatar());
        target.setReplyId(userId);
        target.setReplyType(person.getUid());
        target.setReplyContent(person.getName());
        this.praiseList.add(target);
    }

    void setPraiseInfo(List praises, int count) {
        refreshPraiseList(praises);
        updatePraiseState(this.growth.isPraised(), count);
    }

    /**
     * Clears and rebuilds the whole list; every entry of ids must be an Integer, and each id costs
     * one database read through buildPerson.
     */
    void refreshPraiseList(List ids) {
        this.praiseList.clear();
        for (int i = 0; i < ids.size(); i++) {
            addPraiseItem(((Integer) ids.get(i)).intValue());
        }
    }

    /**
     * pin true pins the post and false unpins it; a loading dialog stays up until the callback
     * gets the task's result.
     */
    private void toggleTop(boolean pin) {
        Dialog progress = DialogUtils.showLoading(this);
        progress.show();
        AsyncCallbackTask task = new GrowthTopStateTask(this, pin);
        task.setCallback(new GrowthTopStateCallback(this, task, progress));
        task.startTask(new Void[0]);
    }

    /**
     * Scans from the end and removes only the first match it meets, then stops; an id that is not
     * in the list leaves it unchanged.
     */
    private void removePraiseItem(int userId) {
        for (int i = this.praiseList.size() - 1; i >= 0; i--) {
            if (userId == ((ReplyTarget) this.praiseList.get(i)).getReplyId()) {
                this.praiseList.remove(i);
                return;
            }
        }
    }

    /**
     * Needs a Growth under the "growth" extra, since its id and circle are read at once. A post
     * marked local is re-read from the database before use, and the viewer's Member is loaded for
     * the same circle so menu rights can be checked later.
     */
    private void initData() {
        this.growth = (Growth) getIntent().getSerializableExtra("growth");
        this.growthId = this.growth.getId();
        this.circleId = this.growth.getCircleId();
        if (this.growth.isLocal()) {
            this.growth.read(DbManager.getDatabase(1));
        }
        this.myUserId = UserPrefs.getUidAsInt();
        this.currentUser = new Member(this.circleId, 0, this.myUserId);
        this.currentUser.read(DbManager.getDatabase(1));
    }

    /**
     * The post content is inflated as a list header, so it scrolls together with the comments. The
     * footer is added as not selectable, and the selector is made transparent, so list taps leave
     * no highlight.
     */
    private void initViews() {
        this.titleBar = (RelativeLayout) findViewById(R.id.cl_title_bar);
        this.backButton = (ImageView) findViewById(R.id.clt_ib_back);
        this.titleText = (TextView) findViewById(R.id.clt_tv_title);
        if (PostType.ANNOUNCEMENT == this.growth.getType()) {
            this.titleText.setText("通知详情");
        } else if (PostType.ENROLLMENT == this.growth.getType()) {
            this.titleText.setText("报名详情");
        } else if (PostType.VOTE == this.growth.getType()) {
            this.titleText.setText("投票详情");
        } else {
            this.titleText.setText("详情");
        }
        this.menuButton = (ImageView) findViewById(R.id.clt_ib_menu);
        this.menuButton.setImageResource(R.drawable.icon_menu_more);
        this.pullDownView = (PullDownView) findViewById(R.id.pull_down_view);
        this.pullDownView.hideHeader();
        this.pullDownView.showFooter();
        this.listView = this.pullDownView.getListView();
        this.listView.setSelector(new ColorDrawable(0));
        this.listView.setVerticalScrollBarEnabled(false);
        View headerView = LayoutInflater.from(this).inflate(R.layout.clgrowth_detail_head, null);
        this.listView.addHeaderView(headerView);
        this.avatarView = (AvatarView) headerView.findViewById(R.id.ih_im_head);
        this.authorName = (TextView) headerView.findViewById(R.id.ih_tv_name);
        this.timeText = (TextView) headerView.findViewById(R.id.ih_tv_time);
        this.topBadge = (TextView) headerView.findViewById(R.id.tv_top);
        this.contentText = (TextView) headerView.findViewById(R.id.cgt_tv_content);
        this.summaryText = (TextView) headerView.findViewById(R.id.cgt_tv_summary);
        this.timeLabel = (TextView) headerView.findViewById(R.id.cgt_tv_time);
        this.placeText = (TextView) headerView.findViewById(R.id.clg_tv_location);
        this.imagesLayout = (LinearLayout) headerView.findViewById(R.id.cgt_ll_images);
        this.noticeText = (TextView) headerView.findViewById(R.id.cgt_tv_notice);
        this.likesText = (TextView) headerView.findViewById(R.id.cgt_tv_likes);
        this.readCountText = (TextView) headerView.findViewById(R.id.cgt_tv_readnum);
        View footerView = LayoutInflater.from(this).inflate(R.layout.clgrowth_detail_footer, null, false);
        this.listView.addFooterView(footerView, null, false);
        this.bottomBar = (LinearLayout) findViewById(R.id.cgt_ll_bottom_bar);
        this.actionLayout = (LinearLayout) findViewById(R.id.cgt_ll_action);
        this.praiseText = (TextView) findViewById(R.id.cgt_tv_praise_text);
        this.praiseIcon = (ImageView) findViewById(R.id.cgt_im_praise);
        this.commentLayout = (LinearLayout) findViewById(R.id.cgt_ll_comment);
        this.commentCountText = (TextView) findViewById(R.id.cgt_tv_comment_text);
        this.commentBox = (LinearLayout) findViewById(R.id.cl_growth_comment);
        this.commentInput = (EditText) findViewById(R.id.cgt_et_comment_text);
        this.sendButton = (Button) findViewById(R.id.cgt_b_comment_send);
    }

    /**
     * The title text also works as a back button, because both ids lead to goBack in onClick.
     */
    private void bindListeners() {
        this.backButton.setOnClickListener(this);
        this.titleText.setOnClickListener(this);
        this.menuButton.setOnClickListener(this);
        this.actionLayout.setOnClickListener(this);
        this.commentLayout.setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
        this.pullDownView.setOnPullDownListener(this);
        this.pullDownView.itemClickListener = new GrowthDetailClickListener(this);
    }

    /**
     * Fills the header first, then shows the comments already cached on the post so the list is
     * not empty while loadComments fetches fresh ones.
     */
    private void loadData() {
        refreshContent();
        this.pageInfo = this.growth.getCommentsAndPraises();
        showComments(this.pageInfo.getComments());
        loadComments();
    }

    /**
     * The title is HTML-encoded before Html.fromHtml so that its characters display as typed and
     * are never read as markup. For announcements, enrollments and votes, an img tag whose src is
     * a drawable resource id is put before the text, and DrawableImageGetter receives that id
     * string as its source. Place and time appear only for announcements and enrollments; the time
     * is also hidden when its text parses to 0 or less milliseconds.
     */
    final void refreshContent() {
        refreshHeader();
        if (TextUtils.isEmpty(this.growth.getTitle())) {
            this.contentText.setVisibility(View.GONE);
        } else {
            this.contentText.setVisibility(View.VISIBLE);
            DrawableImageGetter getter = new DrawableImageGetter(this);
            String escapedText = TextUtils.htmlEncode(this.growth.getTitle());
            Spanned content = Html.fromHtml(escapedText);
            // Prefix the title with an icon for the post type
            if (PostType.ANNOUNCEMENT == this.growth.getType()) {
                content = Html.fromHtml("<img src='" + R.drawable.post_notice_icon + "'>&nbsp;" + escapedText, getter, null);
            } else if (PostType.ENROLLMENT == this.growth.getType()) {
                content = Html.fromHtml("<img src='" + R.drawable.post_enroll_icon + "'>&nbsp;" + escapedText, getter, null);
            } else if (PostType.VOTE == this.growth.getType()) {
                content = Html.fromHtml("<img src='" + R.drawable.post_vote_icon + "'>&nbsp;" + escapedText, getter, null);
            }
            this.contentText.setText(content);
        }
        if (TextUtils.isEmpty(this.growth.getContent())) {
            this.summaryText.setVisibility(View.GONE);
        } else {
            this.summaryText.setVisibility(View.VISIBLE);
            this.summaryText.setText(this.growth.getContent());
        }
        if (PostType.ANNOUNCEMENT == this.growth.getType() || PostType.ENROLLMENT == this.growth.getType()) {
            if (TextUtils.isEmpty(this.growth.getLocation())) {
                this.placeText.setVisibility(View.GONE);
            } else {
                this.placeText.setVisibility(View.VISIBLE);
                this.placeText.setText("地点：" + this.growth.getLocation());
            }
        } else {
            this.placeText.setVisibility(View.GONE);
        }
        if (PostType.ANNOUNCEMENT == this.growth.getType() || PostType.ENROLLMENT == this.growth.getType()) {
            if (TextUtils.isEmpty(this.growth.getTime()) || DateUtils.parseDateMillis(this.growth.getTimeText()) <= 0L) {
                this.timeLabel.setVisibility(View.GONE);
            } else {
                this.timeLabel.setVisibility(View.VISIBLE);
                this.timeLabel.setText("时间：" + this.growth.getTimeText());
            }
        } else {
            this.timeLabel.setVisibility(View.GONE);
        }
        refreshImages();
        if (PostType.NORMAL == this.growth.getType()) {
            this.noticeText.setText(this.growth.getNotice());
            this.noticeText.setVisibility(View.VISIBLE);
        } else {
            this.noticeText.setVisibility(View.GONE);
        }
        refreshPraiseSummary();
        updatePraiseState(this.growth.isPraised(), this.growth.getPraiseCount());
        setCommentCount(this.growth.getCommentCount());
        if (!this.growth.isLocal()) {
            this.menuButton.setVisibility(View.VISIBLE);
        } else {
            this.menuButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The avatar placeholder gets the last character of the author's name, so "Lin" gives "n"; an
     * empty name passes an empty string. Tapping the avatar opens the author's profile through
     * UserLaunchListener.
     */
    final void refreshHeader() {
        Member source = buildPerson(this.circleId, this.growth.getUid());
        String nickname = source.getName();
        // The avatar placeholder shows the last character of the name
        String badge = nickname.equals("") ? nickname : nickname.substring(nickname.length() - 1);
        this.avatarView.setAvatar(source.getAvatar(), badge);
        this.avatarView.setOnClickListener(new UserLaunchListener(this.context, this.circleId, source.getUid(), source.getPid(), source.getName()));
        this.authorName.setText(source.getName());
        this.timeText.setText(this.growth.getPublishTime());
        if (this.growth.isTop()) {
            this.topBadge.setVisibility(View.VISIBLE);
        } else {
            this.topBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Images in the DEL state are skipped, and count numbers only the images that are shown:
     * states [normal, DEL, normal] give click indices 0 and 1, so the index matches the position
     * in the layout rather than in the post's list.
     */
    private void refreshImages() {
        this.imagesLayout.removeAllViews();
        if (this.growth.getImages().size() <= 0) {
            this.imagesLayout.setVisibility(View.GONE);
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int count = 0;
        for (GrowthImage image : (List<GrowthImage>) this.growth.getImages()) {
            if (SyncState.DEL != image.getState()) {
                ImageView imageView = new ImageView(this.context);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoadHelper.displayImage(image.getImg(), imageView, R.drawable.default_image, true);
                this.imagesLayout.addView(imageView);
                imageView.setOnClickListener(new PraiseClickListener(this, count));
                count++;
            }
        }
        this.imagesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Both views are hidden first, and the branch for each type turns on the ones it needs. Names
     * are joined with "、", and "等" plus the count is added when the count is above zero: praisers
     * A and B with a count of 5 give "A、B等5人赞过", while a count of 0 gives "0人赞过".
     */
    final void refreshPraiseSummary() {
        this.likesText.setVisibility(View.GONE);
        this.readCountText.setVisibility(View.GONE);
        String names = "";
        Iterator iterator = this.praiseList.iterator();
        ReplyTarget target;
        while (iterator.hasNext()) {
            target = (ReplyTarget) iterator.next();
            names = names + (names.isEmpty() ? "" : "、") + target.getReplyContent();
        }
        String names2 = names + (this.growth.getPraiseCount() > 0 ? "等" : "") + this.growth.getPraiseCount() + "人赞过";
        if (PostType.NORMAL == this.growth.getType()) {
            this.likesText.setVisibility(View.VISIBLE);
            this.likesText.setText(names2);
        } else if (PostType.ANNOUNCEMENT == this.growth.getType()) {
            this.likesText.setVisibility(View.VISIBLE);
            this.likesText.setText(names2);
            // For announcements the participant count is shown as a read count next to the likes
            // line; enrollments and votes show only their participant line.
            String readCount = this.growth.getParticipantCount() + "人已阅";
            this.readCountText.setVisibility(View.VISIBLE);
            this.readCountText.setText(readCount);
        } else if (PostType.ENROLLMENT == this.growth.getType()) {
            String readCount2 = this.growth.getParticipantCount() + "人已报名";
            this.readCountText.setVisibility(View.VISIBLE);
            this.readCountText.setText(readCount2);
        } else if (PostType.VOTE == this.growth.getType()) {
            String readCount3 = this.growth.getParticipantCount() + "人已投票";
            this.readCountText.setVisibility(View.VISIBLE);
            this.readCountText.setText(readCount3);
        }
    }

    /**
     * Runs on first load and on every pull-to-refresh; GrowthLoadCallback receives the task, so
     * the result reaches the activity only through that callback.
     */
    final void loadComments() {
        AsyncCallbackTask task = new GrowthLoadTask(this);
        task.setCallback(new GrowthLoadCallback(this, task));
        task.startTask(new Void[0]);
    }

    /**
     * Shows a loading dialog until GrowthDetailCallback receives the task that fetches the post
     * again.
     */
    final void refreshGrowth() {
        Dialog progress = DialogUtils.showLoading(this);
        progress.show();
        AsyncCallbackTask task = new GrowthDetailTask(this);
        task.setCallback(new GrowthDetailCallback(this, task, progress));
        task.startTask(new Void[0]);
    }

    /**
     * Only the author gets DEL, plus EDIT for announcements and enrollments; the author or a
     * circle manager gets TOP or UNTOP depending on the current pin state. SHARE is always last: a
     * manager viewing someone else's unpinned vote gets [TOP, SHARE].
     */
    private List buildMenuActions() {
        List items = new ArrayList();
        if (this.growth.getUid() == this.myUserId) {
            if (PostType.ANNOUNCEMENT == this.growth.getType() || PostType.ENROLLMENT == this.growth.getType()) {
                items.add(MenuAction.EDIT);
            }
            items.add(MenuAction.DEL);
        }
        if (this.growth.getUid() == this.myUserId || this.currentUser.isManager()) {
            if (this.growth.isTop()) {
                items.add(MenuAction.UNTOP);
            } else {
                items.add(MenuAction.TOP);
            }
        }
        if (PostType.ANNOUNCEMENT == this.growth.getType()) {
            items.add(MenuAction.READ_LIST);
        }
        if (PostType.ENROLLMENT == this.growth.getType()) {
            items.add(MenuAction.ENROLL_FOROTHERS);
            items.add(MenuAction.ENROLL_LIST);
        }
        items.add(MenuAction.SHARE);
        return items;
    }

    /**
     * Swaps the bottom bar for the input box. A non-zero replyToId is treated as a user id, and
     * that user's name goes into the hint; the soft keyboard is then opened on the focused field.
     */
    final void showCommentInput() {
        this.bottomBar.setVisibility(View.GONE);
        this.commentBox.setVisibility(View.VISIBLE);
        if (this.replyToId == 0) {
            this.commentInput.setHint("请输入评论内容");
        } else {
            Member person = buildPerson(this.circleId, this.replyToId);
            this.commentInput.setHint("回复" + person.getName() + "：");
        }
        this.commentInput.requestFocus();
        ActivityUtil.showSoftInput(this.context);
    }

    /**
     * A post in the UPDATE sync state is written back to the database first. The broadcast carries
     * a brief Growth holding only the circle, id and comment count, so other screens can update
     * their counts without the full post.
     */
    final void onCommentSent() {
        if (this.growth.getSyncState() == SyncState.UPDATE) {
            this.growth.write(DbManager.getDatabase(2));
        }
        Bundle bundle = new Bundle();
        Growth brief = new Growth(this.circleId, this.growth.getId());
        brief.setCommentCount(this.growth.getCommentCount());
        bundle.putSerializable("growth", brief);
        Intent intent = new Intent("com.valritia.refreshGrowthCommentCount");
        intent.putExtras(bundle);
        BroadcastUtil.sendBroadcast(this.context, intent);
        setCommentCount(this.growth.getCommentCount());
        this.commentInput.setText("");
        this.replyToId = 0;
        ActivityUtil.showToast("评论成功", Toast.LENGTH_SHORT);
        // Comments are reloaded only while no more than one page is loaded. Once the user has
        // paged further, the page's list, which holds the new comment, is shown instead of a
        // reload that would discard those pages.
        if (this.pageInfo.getLoadedCount() <= this.pageInfo.getPageSize()) {
            loadComments();
        } else {
            showComments(this.pageInfo.getComments());
        }
        this.bottomBar.setVisibility(View.VISIBLE);
        this.commentBox.setVisibility(View.GONE);
    }

    /**
     * Updates the count, praise list and icon at once, before the server answers: with 7 praises
     * and not yet praised, the UI shows 8 and the praised icon. The requesting flag is set before
     * the task starts, and while it stays set further taps do nothing. The post's own praised flag
     * is not changed here.
     */
    private void togglePraise() {
        if (!this.growth.isRequesting()) {
            int praiseCount = this.growth.getPraiseCount();
            if (this.growth.isPraised()) {
                praiseCount--;
                removePraiseItem(this.myUserId);
            } else {
                praiseCount++;
                addPraiseItem(this.myUserId);
            }
            updatePraiseState(!this.growth.isPraised(), praiseCount);
            this.growth.setRequesting(true);
            AsyncCallbackTask task = new LoadDetailTask(this);
            task.setCallback(new DetailPraiseCallback(this, task));
            task.startTask(new Void[0]);
        }
    }

    final void toggleFavorite() {
        // Cancels the viewer's enrollment. It shares the requesting flag with praise, so one
        // pending request blocks the other.
        if (!this.growth.isRequesting()) {
            Dialog progress = DialogUtils.showLoading(this);
            progress.show();
            this.growth.setRequesting(true);
            AsyncCallbackTask task = new GrowthPraiseTask(this, false);
            task.setCallback(new GrowthPraiseCallback(this, task, progress));
            task.startTask(new Void[0]);
        }
    }

    /**
     * Normal posts use the app's own share screen. Other types build a share map for SharePopup
     * with the title, text ending in the author name from authorName, a web page url made from the
     * post id, and the first image's url when the post has images.
     */
    private void shareGrowth() {
        if (PostType.NORMAL == this.growth.getType()) {
            ActivityUtil.openShare(this, this.growth);
            ActivityUtil.playEnterAnimation(this);
        } else {
            Map map = new HashMap();
            map.put("title", this.growth.getTitle());
            if (TextUtils.isEmpty(this.growth.getContent())) {
                map.put("text", "发布者：" + this.authorName.getText());
            } else {
                map.put("text", this.growth.getContent() + " 发布者：" + this.authorName.getText());
            }
            map.put("pageUrl", ServerUrls.webUrl + "/invitations/show/" + this.growth.getId());
            if (this.growth.getImages().size() > 0) {
                map.put("imageUrl", ((GrowthImage) this.growth.getImages().get(0)).getImg());
            }
            new SharePopup(this, this.titleBar).show(map);
        }
    }

    /**
     * Listens for praise-count and after-edit refresh broadcasts so that changes made in other
     * screens reach this one while it is open.
     */
    public void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valritia.refreshGrowthPraiseCount");
        filter.addAction("com.valritia.refreshGrowthAfterEdit");
        registerReceiver(this.refreshReceiver, filter);
    }

    @Override
    public void onItemSelected(MenuAction action) {
        switch (action) {
            case DEL:
                // Deletion goes through a confirm dialog whose text uses the post type's label;
                // GrowthDeleteListener acts only on confirm.
                DialogUtils.showTitledDialog(this, "确定删除该" + PostType.toLabel(this.growth.getType()) + "？", "确定", "取消", new GrowthDeleteListener(this)).show();
                return;
            case EDIT:
                Intent intent = new Intent();
                intent.putExtra("growth", this.growth);
                intent.setClass(this, GrowthEditActivity2.class);
                startActivity(intent);
                ActivityUtil.playEnterAnimation(this);
                return;
            case ENROLL_FOROTHERS:
                openEnroll(false);
                return;
            case ENROLL_LIST:
                intent = new Intent();
                intent.putExtra("growth", this.growth);
                intent.setClass(this, GrowthEnrollmentListActivity.class);
                startActivity(intent);
                ActivityUtil.playEnterAnimation(this);
                return;
            case READ_LIST:
                intent = new Intent();
                // The read list is opened with only the circle and post ids, not with the whole
                // post.
                intent.putExtra("cid", this.circleId);
                intent.putExtra("gid", this.growthId);
                intent.setClass(this, GrowthReadListActivity.class);
                startActivity(intent);
                ActivityUtil.playEnterAnimation(this);
                return;
            case SHARE:
                shareGrowth();
                return;
            case TOP:
                toggleTop(true);
                return;
            case UNTOP:
                toggleTop(false);
                return;
            default:
                return;
        }
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Pull-to-refresh runs the same load as the first display.
     */
    @Override
    public void onRefresh() {
        loadComments();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clt_ib_back:
            case R.id.clt_tv_title:
                goBack();
                break;
            case R.id.clt_ib_menu:
                GridPopup popup = new GridPopup(this, view, buildMenuActions());
                popup.setCallback(this);
                popup.show();
                break;
            case R.id.cgt_b_comment_send:
                // Trims the input first, so whitespace-only text counts as empty and only focuses
                // the field again instead of sending.
                String text = this.commentInput.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    this.commentInput.requestFocus();
                } else {
                    sendComment(text);
                }
                break;
            case R.id.cgt_ll_action:
                // Normal posts and announcements toggle praise. For enrollments, an enrolled
                // viewer must confirm cancelling in a dialog, and anyone else opens the form for
                // themselves. Votes do nothing here.
                if (PostType.NORMAL != this.growth.getType() && PostType.ANNOUNCEMENT != this.growth.getType()) {
                    if (PostType.ENROLLMENT == this.growth.getType()) {
                        if (this.growth.isPraised()) {
                            DialogUtils.showTitledDialog(this, "确定要取消报名？", "确定", "放弃", new GrowthReloadListener(this)).show();
                        } else {
                            openEnroll(true);
                        }
                    }
                } else {
                    togglePraise();
                }
                break;
            case R.id.cgt_ll_comment:
                // Tapping the comment bar always starts a top-level comment, clearing any reply
                // target left from an earlier reply.
                this.replyToId = 0;
                this.replyFloor = 0;
                showCommentInput();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context is set before initData and the view setup, because refreshImages and
        // refreshHeader use it while loadData runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cl_growth_detail);
        this.context = this;
        initData();
        initViews();
        bindListeners();
        loadData();
        registerReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.refreshReceiver);
    }
}
