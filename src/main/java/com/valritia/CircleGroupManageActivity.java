/*
 * Lists the groups of the circle named by the "cid" extra and adds or deletes groups. loadCircle
 * reads the groups from the database into groups and binds CircleGroupAdapter; later calls to
 * refreshGroups only notify it. The add button opens SimpleTextInputActivity for a name of at most
 * 8 characters, and a result with code 1003 becomes a new Group. Adding and deleting both pass a
 * one-group list through CircleGroupManageTask with GroupManageCallback. saveGroups writes the
 * circle's groups back and broadcasts the refreshCircleGroups action, the same action this screen
 * listens for.
 */
package com.valritia;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.db.DbManager;
import com.valritia.model.Circle;
import com.valritia.model.Group;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;
import com.valritia.util.DialogUtils;
import com.valritia.view.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子分组管理界面
 *
 */
public class CircleGroupManageActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    Context context;
    private ImageView imgRefresh;
    /**
     * 增加分组按钮
     */
    private DrawableCenterTextView typefaceBtn;
    private TextView titleTxt;
    private ListView groupListView;
    /**
     * Registered for the refreshCircleGroups action in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver refreshReceiver = new RefreshGroupsReceiver(this);
    private int cid;
    private Circle circle;
    /**
     * refreshGroups replaces this list with circle.getGroups() instead of changing it in place.
     */
    List groups = new ArrayList<>();
    private CircleGroupAdapter adapter;

    /**
     * 初始化控件
     */
    private void initViews() {
        imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
        titleTxt = (TextView) findViewById(R.id.txtTitle);
        titleTxt.setText("设置圈子分组");
        typefaceBtn = (DrawableCenterTextView) findViewById(R.id.typefaceBtn);
        typefaceBtn.setVisibility(View.VISIBLE);
        groupListView = (ListView) findViewById(R.id.groupList);

    }

    /**
     * A position outside the list is ignored; for example, with 3 groups, position 3 or -1 does
     * nothing.
     */
    void deleteGroupAt(int position) {
        if (position >= 0 && position < groups.size()) {
            deleteGroup((Group) groups.get(position));
        }
    }

    /**
     * A static forwarder that lets code outside the class delete by position through
     * deleteGroupAt.
     */
    static void access$200(CircleGroupManageActivity activity, int position) {
        activity.deleteGroupAt(position);
    }

    private void deleteGroup(Group group) {
        Dialog mDialog = DialogUtils.showLoading(CircleGroupManageActivity.this);
        mDialog.show();
        // The task gets a one-element list through its constructor and the circle as its start
        // argument.
        List deleteGroups = new ArrayList<>();
        deleteGroups.add(group);
        AsyncCallbackTask task = new CircleGroupManageTask(this, deleteGroups);
        task.setCallback(new GroupManageCallback(this, mDialog));
        task.startTask(new Circle[]{circle});
    }


    /**
     * 添加分组的方法
     *
     * @param gname 分组名称
     */
    private void addGroup(String gname) {
        // The new group is built from cid, 0 and the entered name, then sent down the same task
        // path that deleteGroup uses.
        deleteGroup(new Group(cid, 0, gname));
    }

    /**
     * 绑定点击事件
     */
    private void bindListeners() {
        imgRefresh.setOnClickListener(this);
        titleTxt.setOnClickListener(this);
        typefaceBtn.setOnClickListener(this);
        groupListView.setOnItemClickListener(this);
    }

    /**
     * 通过intent传递的值加载不同的circle
     */
    private void loadCircle() {
        Intent i = getIntent();
        cid = i.getIntExtra("cid", 0);
        circle = new Circle(cid);
        refreshGroups();
    }


    /**
     * 刷新分组
     */
    final void refreshGroups() {
        // Groups are read through DbManager.getDatabase(1), while saveGroups writes through
        // getDatabase(2).
        circle.readGroups(DbManager.getDatabase(1));
        groups = circle.getGroups();
        // The adapter is created only once; after that, a refresh only notifies it that the data
        // changed.
        if (adapter == null) {
            adapter = new CircleGroupAdapter(
                    CircleGroupManageActivity.this);
            groupListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 返回
     */
    protected void goBack() {
        leavePage();
    }

    /**
     * 保存分组并发送刷新广播
     */
    final void saveGroups() {
        circle.writeGroups(DbManager.getDatabase(2));
        BroadcastUtil.sendBroadcastAction(
                CircleGroupManageActivity.this,
                "com.valritia.refreshCircleGroups");
    }


    /**
     * 设置刷新广播
     */
    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valritia.refreshCircleGroups");
        // Because onDestroy always unregisters this receiver, registration must not be skipped
        // here, or unregisterReceiver throws IllegalArgumentException.
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Adds a group only when data is present and both the request code and the result code are
        // 1003, so a cancelled input screen adds nothing.
        if (data != null && requestCode == 1003 && resultCode == 1003) {
            addGroup(data.getStringExtra("text"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.typefaceBtn:
                Intent i = new Intent();
                i.putExtra("title", "增加圈子分组");
                i.putExtra("hint", "分组名称");
                // maxLen and alert tell the input screen the 8-character limit and the message to
                // show when it is exceeded.
                i.putExtra("maxLen", 8);
                i.putExtra("alert", "分组名称长度不能超过8个字");
                i.setClass(CircleGroupManageActivity.this,
                        SimpleTextInputActivity.class);
                startActivityForResult(i, 1003);
                ActivityUtil.enterAnim(CircleGroupManageActivity.this);
                break;
            case R.id.imgRefresh:
                goBack();
                break;
            case R.id.txtTitle:
                goBack();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circlegroupmanage);
        context = this;
        initViews();
        bindListeners();
        loadCircle();
        // Registration comes last in onCreate, after loadCircle has bound the list.
        registerRefreshReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves through goBack; the method returns false for every key and never
        // calls super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return false;
    }
}
