/*
 * Lists the managers of a circle, whose id comes in the intent extra "cid", and lets the user add
 * managers through CircleMemberSelectActivity or remove one by position. loadData reads the
 * circle's members with roles from database 2 and copies those flagged as managers into managers,
 * the same list the CircleManagerAdapter shows. Each change first edits managers and the in-memory
 * flags. commitChanges then shows a loading dialog and runs a CircleManagerLoadTask with the whole
 * manager list, passing the added and removed uids to a CircleManagerRefreshCallback.
 * updateManagerFlags writes those flags to the database. Leaving returns the manager list with
 * result code 1001.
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
import com.valritia.model.Member;
import com.valritia.model.UserPrefs;
import com.valritia.db.DbManager;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.DialogUtils;
import com.valritia.view.DrawableCenterTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 圈子管理员
 */
public class CircleManagerActivity extends BaseActivity implements View.OnClickListener {

    Context context;

    private ImageView backView; // 返回按键
    private TextView titleView; // 标题
    private DrawableCenterTextView addButton; // 添加管理员按钮

    private ListView memberList; // 管理员列表
    private CircleManagerAdapter adapter; // 管理员列表Adapter
    private int circleId; // 圈子id
    /**
     * Filled in loadData. It is the source for mapping selected pids to members, for the
     * non-manager list, and for flag updates.
     */
    private List allMembers = new ArrayList(); // 圈子全部成员
    /**
     * Shared with the adapter by reference, so editing it and calling notifyDataSetChanged updates
     * the list on screen.
     */
    private List managers = new ArrayList(); // 圈子管理员
    int userId;

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used in onClick, and result code 1 is what the selection
        // screen returns on confirm.
        if (data != null && 1 == requestCode && 1 == resultCode) {
            // The selection result holds getPid values. After matching, managers are compared and
            // submitted by getUid instead.
            List persons = (List) data.getExtras().getSerializable("selectedPids");
            List ms = new ArrayList();
            for (Member user : (List<Member>)allMembers) {
                if (persons.contains(user.getPid())) {
                    ms.add(user);
                }
            }
            addManagers(ms);
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        backView = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
        addButton = (DrawableCenterTextView) findViewById(R.id.add_manager);
        memberList = (ListView) findViewById(R.id.members);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_manager);
        context = this;
        initViews();
        bindListeners();
        loadData();
    }

    /**
     * 按键绑定监听
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
		titleView.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    /**
     * 从页面intent或是本地数据库获取数据
     */
    private void loadData() {
        userId = UserPrefs.getUidAsInt();
        titleView.setText("设置圈子管理员");
        // A missing "cid" extra gives 0 as the circle id.
        circleId = getIntent().getIntExtra("cid", 0);
        CircleMembers circleMembers = new CircleMembers(circleId);
        circleMembers.loadMembersWithRoles(DbManager.getDatabase(2));
        allMembers =  circleMembers.getMembers();
        for (Member user : (List<Member>)allMembers) {
            if (user.isManager()) {
                managers.add(user);
            }
        }
        adapter = new CircleManagerAdapter(this, this, managers);
        memberList.setAdapter(adapter);
    }

    /**
     * 删除管理员
     * @param position 管理员在列表中位置
     */
    void removeManagerAt(int position) {
        // Despite the name, this list holds the uid of the removed manager. The flag and the list
        // change at once, before the task runs, and the task receives the remaining managers.
        // Positions outside the list are ignored.
        List memberPids = new ArrayList();
        if (position >= 0 && position < managers.size()) {
            memberPids.add(((Member)managers.get(position)).getUid());
            ((Member)managers.get(position)).setManager(false);
            managers.remove(position);
            adapter.notifyDataSetChanged();
            commitChanges(managers, null, memberPids);
        }
    }

    /**
     * 添加管理员
     */
    private void addManagers(List members) {
        // A null or empty selection is ignored.
        if (members != null && members.size() != 0) {
            int count = 0;
            List addUserPids = new ArrayList();
            Iterator allIter = members.iterator();
            while (allIter.hasNext()) {
                Member om = (Member) allIter.next();
                int uid = om.getUid();
                boolean contains = false;
                // A member counts as new only if no current manager has the same uid. Because each
                // new member is added to managers at once, a uid that appears twice in members is
                // added only once.
                for (Member member : (List<Member>)managers) {
                    if (member.getUid()== uid) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    om.setManager(true);
                    managers.add(om);
                    addUserPids.add(om.getUid());
                    count++;
                }
            }
            // The sort, refresh and submit happen only when at least one manager was added. For
            // example, picking 3 members of whom 1 is already a manager gives count 2 and two uids
            // in addUserPids.
            if (count > 0) {
                Collections.sort(managers, CircleMembers.MEMBER_COMPARATOR);
                adapter.notifyDataSetChanged();
                commitChanges(managers, addUserPids, null);
            }
        }
    }

    /**
     * 更新数据库字段，设置或取消管理员标志
     * @param addedUserIds 新管理员uid
     * @param removedUserIds 删除管理员uid
     */
    final void updateManagerFlags(List addedUserIds, List removedUserIds) {
        // For each uid, the first member with that uid in allMembers is flagged and its isManager
        // column is set to 1. Uids with no match are skipped.
        if (addedUserIds != null && addedUserIds.size() > 0) {
            for (int uid: (List<Integer>)addedUserIds) {
                for (Member member: (List<Member>)allMembers) {
                    if (uid == member.getUid()) {
                        member.setManager(true);
                        member.updateField(DbManager.getDatabase(2), "isManager", 1);
                        break;
                    }
                }
            }
        }

        // The same lookup for removals sets isManager to 0.
        if (removedUserIds != null && removedUserIds.size() > 0) {
            for (int uid: (List<Integer>)removedUserIds) {
                for (Member member: (List<Member>)allMembers) {
                    if (uid == member.getUid()) {
                        member.setManager(false);
                        member.updateField(DbManager.getDatabase(2), "isManager", 0);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 提交管理员变更
     * @param newMembers 当前管理员列表
     * @param addUserPids 新添加的管理员PID
     * @param removeUserPids 需要删除的管理员PID
     */
    private void commitChanges(List newMembers, List addUserPids, List removeUserPids) {
        Dialog dialog = DialogUtils.showLoading(this);
        dialog.show();
        // The task gets the full current manager list, not the difference, and the circle id as
        // its only argument. The added and removed uids go only to the callback.
        AsyncCallbackTask task = new CircleManagerLoadTask(this, newMembers);
        task.setCallback(new CircleManagerRefreshCallback(this, dialog, addUserPids, removeUserPids));
        task.startTask(new Integer[]{circleId});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.title:
                exitWithResult();
                break;
            case R.id.add_manager:
                // A member is a non-manager when no manager has the same uid. This is a nested
                // scan costing members times managers comparisons.
                List nonManagers = getNonManagers();

                Intent intent = new Intent();
                intent.putExtra("title", "添加圈子管理员");
                intent.putExtra("members", (Serializable) nonManagers);
                intent.setClass(this, CircleMemberSelectActivity.class);
                startActivityForResult(intent, 1);
                ActivityUtil.afterStartActivity(CircleManagerActivity.this);
                break;
	}
    }

    /**
     * 获得所有的非管理员成员
     * @return 非管理员成员
     */
    private List getNonManagers() {
        List nonManager = new ArrayList();
        for (Member member : (List<Member>)allMembers) {
            boolean contain = false;
            int pid = member.getUid();
            for (Member manager : (List<Member>)managers) {
                if (manager.getUid() == pid) {
                    contain = true;
                    break;
                }
            }
            if (!contain) {
                nonManager.add(member);
            }
        }
        return nonManager;
    }

    /**
     * 带返回结果退出
     */
    private void exitWithResult() {
        // The caller receives the in-memory manager list under "managers" with result code 1001.
        // This also happens after the back key.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("managers", (Serializable) managers);
        intent.putExtras(bundle);
        setResult(1001, intent);
        closeActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves through exitWithResult, and this method returns false for every key.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            exitWithResult();
        }
        return false;
    }
}
