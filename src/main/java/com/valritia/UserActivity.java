/*
 * Shows one member's card as an expandable list of sections, plus actions on that member. onCreate
 * makes sure user carries its details, either through DetailStore or from the local database. It
 * then wires the buttons, shows the kick button only to a manager of the member's circle, and
 * registers a refresh receiver. Finally it calls refreshUserInfo, which rebuilds the parallel
 * lists sections and groupDetails that the adapter reads. Editing returns an updated Member
 * through onActivityResult with code 1011; that redisplays the card and may offer to sync the
 * edits. A kick goes through a confirm dialog, handleConfirm starts UserDetailTask, and
 * requestNeed reports the outcome. A loaded avatar bitmap is handed to AvatarDecodeThread.
 */
package com.valritia;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valritia.db.DbManager;
import com.valritia.model.ContactDetail;
import com.valritia.model.DetailStore;
import com.valritia.model.Member;
import com.valritia.model.SyncState;
import com.valritia.model.UserPrefs;
import com.valritia.model.enums.ContactFieldType;
import com.valritia.model.enums.ProfileSection;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;
import com.valritia.util.DialogUtils;
import com.valritia.util.ImageLoadHelper;
import com.valritia.view.CircularImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 成员资料页面：按分组显示名片，可拨号、发短信、存到通讯录、查看修改记录、编辑、移出圈子。
 * Extras: "user" (Member or a subclass), "noedit" (hides the edit button).
 */
public class UserActivity extends BaseActivity implements View.OnClickListener, ImageLoadingListener {
    Context context;
    Member user;
    Handler handler = new UserAvatarHandler(this);
    /** One list of details per section, in the same order. */
    List<ProfileSection> sections = new ArrayList<ProfileSection>();
    List<List<ContactDetail>> groupDetails = new ArrayList<List<ContactDetail>>();
    private int myUserId;
    private RelativeLayout headerLayout;
    private CircularImage avatarImage;
    private TextView nameView;
    private Button editButton;
    private Button kickButton;
    private ExpandableListView listView;
    private UserInfoExpandableAdapter adapter;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while this screen
     * exists.
     */
    private BroadcastReceiver receiver = new UserRefreshReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        context = this;
        // Compared with the member's uid and used to load the viewer's own membership when
        // deciding whether to show the kick button.
        myUserId = UserPrefs.getUidAsInt();
        user = (Member) getIntent().getSerializableExtra("user");
        // An address-book contact shows the details its cards hold; a card that came with ids
        // only (avatar taps) is read from the local copy.
        if (user instanceof DetailStore) {
            ((DetailStore) user).load(DbManager.getDatabase(1), new ArrayList());
        } else if (user.getDetails().isEmpty()) {
            // A member that arrived already holding details is shown as it is, without reading the
            // database.
            user.load(DbManager.getDatabase(1));
        }
        ((ImageView) findViewById(R.id.iv_title_back)).setOnClickListener(this);
        headerLayout = (RelativeLayout) findViewById(R.id.rl_user_header_l);
        avatarImage = (CircularImage) findViewById(R.id.iv_user_logo);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        editButton = (Button) findViewById(R.id.btn_title_right);
        editButton.setOnClickListener(this);
        editButton.setVisibility(getIntent().getBooleanExtra("noedit", false) ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnHistory).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        kickButton = (Button) findViewById(R.id.btnKickOut);
        kickButton.setOnClickListener(this);
        // Only a manager of the member's circle may remove someone else from it.
        Member me = new Member(user.getCircleId(), 0, myUserId);
        me.loadBasicInfo(DbManager.getDatabase(1));
        // Hidden on the viewer's own card and for a member whose circle id is 0, even when the
        // viewer is a manager.
        kickButton.setVisibility(user.getCircleId() != 0 && user.getUid() != myUserId && me.isManager()
                ? View.VISIBLE : View.GONE);
        listView = (ExpandableListView) findViewById(R.id.elv_user_list);
        listView.setOnGroupClickListener(new NoOpGroupClickListener(this));
        adapter = new UserInfoExpandableAdapter(this);
        listView.setAdapter(adapter);
        // A broadcast of "com.valritia.refreshUser" reaches UserRefreshReceiver while this screen
        // is alive.
        registerReceiver(receiver, new IntentFilter("com.valritia.refreshUser"));
        // Runs after the adapter is attached, so the first layout already has the sections filled.
        refreshUserInfo();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /** Shows the current user: name, avatar and one group per section that has details. */
    void refreshUserInfo() {
        nameView.setText(user.getName());
        if (!user.hasAvatar()) {
            avatarImage.setImageResource(R.drawable.default_avatar);
        } else {
            ImageLoadHelper.displayImage(user.getAvatar(), avatarImage, R.drawable.default_avatar, this);
        }
        // Both lists are cleared together so that group index i keeps matching sections.get(i).
        sections.clear();
        groupDetails.clear();
        // Works on a copy, so sorting does not reorder the member's own detail list.
        List details = new ArrayList(user.getDetails());
        Collections.sort(details, ContactDetail.COMPARATOR);
        // Groups follow the declaration order of ProfileSection; inside a group, details keep the
        // COMPARATOR order because the copy was sorted first. Avatar-type details never enter a
        // group.
        for (ProfileSection section : ProfileSection.values()) {
            List<ContactDetail> items = new ArrayList<ContactDetail>();
            for (Object o : details) {
                ContactDetail detail = (ContactDetail) o;
                if (detail.getType() != ContactFieldType.D_AVATAR
                        && ContactFieldType.getSection(detail.getType()) == section) {
                    items.add(detail);
                }
            }
            // The UNKNOWN section and sections with no details get no group, so a member with no
            // matching details shows an empty list.
            if (section != ProfileSection.UNKNOWN && !items.isEmpty()) {
                sections.add(section);
                groupDetails.add(items);
            }
        }
        adapter.notifyDataSetChanged();
        // Expands every group after each rebuild, so all sections open fully expanded.
        for (int i = 0; i < sections.size(); i++) {
            listView.expandGroup(i);
        }
    }

    void setHeaderBackground(Drawable drawable) {
        headerLayout.setBackground(drawable);
    }

    /** The kick dialog was confirmed: remove the member from the circle. */
    void handleConfirm() {
        Dialog dialog = DialogUtils.showLoading(context);
        dialog.show();
        AsyncCallbackTask task = new UserDetailTask(this);
        task.setCallback(new UserDeleteCallback(this, dialog));
        task.startTask(new Member[]{user});
    }

    /**
     * A kick was taken (need = approvals still needed from other managers, the member stays until
     * then): drop the local copy of a member already out, refresh the member list and offer to
     * leave the page.
     */
    void requestNeed(Member member, int need) {
        // need 0 means the member is already out, so the local copy is marked DEL and saved; a
        // positive need leaves it unchanged.
        if (need == 0) {
            member.setState(SyncState.DEL);
            member.save(DbManager.getDatabase(2));
        }
        BroadcastUtil.sendBroadcastAction(context, "com.valritia.refreshCircleMemberList");
        // With need 2 the text reads "已提交，还需 2 位管理员同意"; with 0 it confirms the removal.
        String message = need > 0 ? "已提交，还需 " + need + " 位管理员同意" : "已将TA移出圈子";
        DialogUtils.showTitledDialog(context, message, "确定", "取消", new UserExitListener(this)).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                goBack();
                break;
            case R.id.btn_title_right: {
                Intent intent = new Intent(context, UserEditActivity.class);
                intent.putExtra("user", user);
                // onActivityResult checks only the result code 1011, not this request code 1.
                startActivityForResult(intent, 1);
                ActivityUtil.enterTransition(context);
                break;
            }
            case R.id.btnHistory: {
                Intent intent = new Intent(context, HistoryActivity.class);
                intent.putExtra("user", user);
                startActivity(intent);
                ActivityUtil.enterTransition(context);
                break;
            }
            case R.id.btnSave:
                DialogUtils.showTitledDialog(context, "保存到本机通讯录？", "新建联系人", "添加到已有联系人",
                        new UserStarListener(this)).show();
                break;
            case R.id.btnKickOut:
                DialogUtils.showTitledDialog(context, "确定将TA移出圈子？", "确定", "取消",
                        new UserRefreshListener(this)).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The own card comes back edited (1011): show it and offer to copy the edits to other circles.
        if (resultCode == 1011 && data != null) {
            // Replaces user, so later history, sync and kick actions work on the edited copy.
            user = (Member) data.getSerializableExtra("user");
            refreshUserInfo();
            // The sync dialog appears only when the edit produced history items.
            if (!user.getHistory().isEmpty()) {
                DialogUtils.showTitledDialog(context, "是否将修改同步到其他圈子？", "同步", "取消",
                        new UserHistoryListener(this, user)).show();
            }
        }
    }

    @Override
    public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
        // A null bitmap is ignored; the start, failure and cancel callbacks below do nothing.
        if (bitmap != null) {
            new AvatarDecodeThread(this, bitmap).start();
        }
    }

    @Override
    public void onLoadingStarted(String uri, View view) {
    }

    @Override
    public void onLoadingFailed(String uri, View view, FailReason reason) {
    }

    @Override
    public void onLoadingCancelled(String uri, View view) {
    }
}
