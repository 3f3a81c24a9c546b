/*
 * Shows the members of one circle group, which arrives in the intent extra "group", and lets the
 * user add members through CircleMemberSelectActivity or remove one by list position. loadData
 * reads every circle member and the group's member pids from database 2, and fills groupMembers
 * and memberIds, which are kept in step. An add or a remove becomes a pid list that commitChanges
 * hands to a CircleMemberLoadTask and its MemberLoadCallback, with a loading dialog shown
 * meanwhile. applyChanges applies a finished change: it writes MemberGroupRecord rows, updates
 * both collections and the stored member count, and broadcasts "com.valritia.refreshCircleGroups".
 */
package com.valritia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.model.CircleMembers;
import com.valritia.model.Group;
import com.valritia.model.Member;
import com.valritia.model.MemberGroupRecord;
import com.valritia.model.SyncState;
import com.valritia.db.DbManager;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;
import com.valritia.util.DialogUtils;
import com.valritia.view.DrawableCenterTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 圈子分组成员管理
 */
public class CircleGroupMemberManageActivity extends BaseActivity implements View.OnClickListener {

    Context context;

    private ImageView backView; // 返回按钮
    private TextView titleView; // 标题
    private DrawableCenterTextView addButton; // 添加成员

    private ListView memberList; // 分组成员列表
    private CircleMemberAdapter adapter; // 分组成员列表Adapter
    private Group group; // 分组
    /**
     * Replaced in loadData by the circle's member list. It is the lookup table for turning pids
     * back into Member objects, both for selection results and in applyChanges.
     */
    private List allMembers = new ArrayList(); // 圈子全部成员
    /**
     * Package-visible. removeMemberAt treats a list position as an index into this list, so its
     * order must match the displayed rows.
     */
    List groupMembers = new ArrayList(); // 分组成员
    /**
     * Holds the pids of groupMembers. addSelectedMembers and getCandidates use it for membership
     * checks, and applyChanges updates it together with groupMembers.
     */
    private Set memberIds = new HashSet(); // 分组成员id集合

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1005 is the request code used in onClick, and 1 is the result code that
        // CircleMemberSelectActivity.returnResult sets. Any other request or result, or a null
        // intent, is ignored.
        if (data != null && requestCode == 1005 && resultCode == 1) {
            // The selection screen returns pids, not Member objects. Scanning allMembers maps them
            // back, so the new list follows allMembers order, not the order of selection, and pids
            // not in the circle are dropped.
            List selectedPids = (List) data.getExtras().getSerializable("selectedPids");
            List selectedMembers = new ArrayList();
            for (Member user : (List<Member>)allMembers) {
                if (selectedPids.contains(user.getPid())) {
                    selectedMembers.add(user);
                }
            }
            addSelectedMembers(selectedMembers);
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        backView = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
        addButton = (DrawableCenterTextView) findViewById(R.id.right);
        addButton.setVisibility(View.VISIBLE);
        memberList = (ListView) findViewById(R.id.members);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_group_member);
        // Views must be found before bindListeners and loadData run, because both dereference
        // them.
        context = this;
        initViews();
        bindListeners();
        loadData();
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
		titleView.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    /**
     * 从intent，或是本地数据库获取数据
     */
    private void loadData() {
        // The group extra is required: its name is used at once, and its circle id selects which
        // members are loaded.
        group = (Group) getIntent().getSerializableExtra("group");
        titleView.setText("分组成员-" + group.getName());

        CircleMembers circle = new CircleMembers(group.getCircleId());
        circle.loadMembers(DbManager.getDatabase(2));
        allMembers = circle.getMembers();

        // The pids recorded for this group. Only circle members whose pid appears here are treated
        // as group members.
        Set gids = group.getMemberPids(DbManager.getDatabase(2));
        for (Member m : (List<Member>)allMembers) {
            if (gids.contains(m.getPid())) {
                groupMembers.add(m);
                memberIds.add(m.getPid());
            }
        }

        // The adapter is created only after groupMembers has been filled.
        adapter = new CircleMemberAdapter(this);
        memberList.setAdapter(adapter);
    }

    /**
     * 添加分组成员
     * @param newMembers 新成员
     */
    private void addSelectedMembers(List newMembers) {
        // A null or empty selection does nothing, and no dialog or task is started.
        if (newMembers == null || newMembers.size() == 0)
            return;

        // Pids already in memberIds are skipped, so only members who are not yet in the group are
        // submitted.
        List mpids = new ArrayList();
        for (Member member : (List<Member>)newMembers) {
            if (!memberIds.contains(member.getPid())) {
                mpids.add(member.getPid());
            }
        }
        addMembers(mpids);
    }

    /**
     * 从分组中删除成员
     * @param position 成员在分组中的位置
     */
    void removeMemberAt(int position) {
        // Positions outside groupMembers are ignored. Nothing is removed locally here; only the
        // pid is submitted.
        if (position >= 0 && position < groupMembers.size()) {
            List memberPids = new ArrayList();
            memberPids.add(((Member) groupMembers.get(position)).getPid());
            removeMembers(memberPids);
        }
    }

    /**
     * 提交成员变更
     * @param newMembers 添加的成员pid
     * @param oldMemberPids 删除的成员pid
     */
    private void commitChanges(List newMembers, List oldMemberPids) {
        // The dialog is shown before the task starts and is handed to the callback together with
        // the same pid lists.
        Dialog dialog = DialogUtils.showLoading(this);
        dialog.show();
        // From addMembers or removeMembers, exactly one of the two lists is non-null.
        AsyncCallbackTask task = new CircleMemberLoadTask(this, newMembers, oldMemberPids);
        task.setCallback(new MemberLoadCallback(this, dialog, newMembers, oldMemberPids));
        task.startTask(new Group[]{group});
    }

    /**
     * 批量添加成员
     * @param memberPids 添加的成员pid
     */
    private void addMembers(List memberPids) {
        commitChanges(memberPids, null);
    }

    /**
     * 完成成员编辑，更新页面
     * @param newMemberPids 添加的成员pid
     * @param oldMemberPids 删除的成员pid
     */
    final void applyChanges(List newMemberPids, List oldMemberPids) {
        // The circle id is stored as the org id of each MemberGroupRecord.
        int orgId = group.getCircleId();
        int groupId = group.getGroupId();

        // Each added pid is saved as a NEW record. The matching member from allMembers is then
        // appended to both collections. A pid with no match in allMembers still gets its record
        // but changes neither list.
        if (newMemberPids != null) {
            for (int pid: (List<Integer>)newMemberPids) {
                MemberGroupRecord record = new MemberGroupRecord(orgId, groupId, pid);
                record.setState(SyncState.NEW);
                record.save(DbManager.getDatabase(2));

                for (Member m: (List<Member>)allMembers) {
                    if (m.getPid() == pid) {
                        groupMembers.add(m);
                        memberIds.add(pid);
                        break;
                    }
                }
            }
        }
        // Each removed pid is saved as a DEL record. The first matching member is taken out of
        // groupMembers and memberIds, and the loop breaks right after the removal.
        if (oldMemberPids != null) {
            for (int pid: (List<Integer>)oldMemberPids) {
                MemberGroupRecord record = new MemberGroupRecord(orgId, groupId, pid);
                record.setState(SyncState.DEL);
                record.save(DbManager.getDatabase(2));

                for (Member m : (List<Member>)groupMembers) {
                    if (m.getPid() == pid) {
                        groupMembers.remove(m);
                        memberIds.remove(pid);
                        break;
                    }
                }
            }
        }
        // The stored member count is recomputed from the list size. For example, 5 members plus 2
        // added and 1 removed saves 6.
        group.setMemberCount(groupMembers.size());
        group.save(DbManager.getDatabase(2));

        adapter.notifyDataSetChanged();
        // Keeps the group list in MEMBER_COMPARATOR order, then tells other screens to refresh
        // their group data.
        Collections.sort(groupMembers, CircleMembers.MEMBER_COMPARATOR);
        BroadcastUtil.sendBroadcastAction(this, "com.valritia.refreshCircleGroups");
    }

    /**
     * 从分组中删除成员
     * @param memberPids 删除成员pid
     */
    private void removeMembers(List memberPids) {
        commitChanges(null, memberPids);
    }

    /**
     * 获得可添加到分组中的成员
     * @return 可添加的成员
     */
    private List getCandidates() {
        // Circle members whose pid is not in memberIds, kept in allMembers order.
        List candidates = new ArrayList();
        for (Member member : (List<Member>)allMembers) {
            if (!memberIds.contains(member.getPid())) {
                candidates.add(member);
            }
        }
        return candidates;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.title:
                exitActivity();
                break;
            case R.id.right:
                // Only non-members are offered, and no "checked" extra is sent, so nothing starts
                // out selected.
                List candidates = getCandidates();
                Intent intent = new Intent();
                intent.putExtra("title", "添加分组成员");
                intent.putExtra("members", (Serializable) candidates);
                intent.setClass(this, CircleMemberSelectActivity.class);
                startActivityForResult(intent, 1005);
                ActivityUtil.afterStartActivity(CircleGroupMemberManageActivity.this);
                break;
	}
    }

    /**
     * 退出分组成员管理页面
     */
    private void exitActivity() {
        closeActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen, and this method returns false for every key.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            exitActivity();
        }
        return false;
    }

}
