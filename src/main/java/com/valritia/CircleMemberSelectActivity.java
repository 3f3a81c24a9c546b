/*
 * Generic member picker: shows the "members" list from the intent and lets the user tick entries,
 * each shown as an avatar in a horizontal strip. On confirm it returns the selected pids under
 * "selectedPids" with result code 1. selectedIds records which pids are checked. The children of
 * selectedContainer, each tagged with its Member, drive the confirm button's label and enabled
 * state. onItemClick, loadPreselected, selectAll and deselectAll each update both. setupList runs
 * initTitle, loadPreselected, adapter creation and the onSetupExtra hook in that order, so a
 * subclass override sees the members already loaded.
 */
package com.valritia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.model.Member;
import com.valritia.view.AvatarView;
import com.valritia.view.SearchEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 添加分组成员,参照CircleGroupMemberManageActivity
 * 添加管理员,参照CircleManagerActivity
 * 选择组织成员,供各module调用：
 * intent.putExtra("title",标题);String 
 * intent.putExtra("members",memberlist);List<Member>
 * intent.putExtra("checked",checkedlist);List<Integer> 当前选中用户的pid列表
 * startActivityForResult(intent, requestCode);
 */
public class CircleMemberSelectActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    protected Context context;

    private ImageView backView; // 返回按钮
    protected TextView titleView; // 标题

    SearchEditText searchEdit; // 搜索
    protected LinearLayout selectedContainer; // 已选人
    HorizontalScrollView selectedScroll;

    private ListView listView; // 成员列表
    protected List members = new ArrayList();
    /**
     * Integer pids of the checked members. isChecked and getSelectedMembers read it.
     */
    protected Set selectedIds = new HashSet();
    protected CircleMemberSelectAdapter adapter; // 成员选择列表适配器
    private Button confirmButton; // 确定按钮

    /**
     * 初始化view
     */
    private void initViews() {
        backView = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
        searchEdit = (SearchEditText) findViewById(R.id.search);
        selectedContainer = (LinearLayout) findViewById(R.id.selected_container);
        selectedScroll = (HorizontalScrollView) findViewById(R.id.selected_scroll);
        listView = (ListView) findViewById(R.id.listview);
        confirmButton = (Button) findViewById(R.id.confirm);
    }

    /**
     * 绑定监听
     */
	private void bindListeners() {
        backView.setOnClickListener(this);
		titleView.setOnClickListener(this);
        searchEdit.addTextChangedListener(new MemberSearchWatcher(this));
        confirmButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
	}

    /**
     * 设置标题
     */
    protected void initTitle() {
        // Falls back to the default title when the caller passes no "title" extra.
        String title = getIntent().getStringExtra("title");
        if (title == null) {
            title = "选择成员";
        }
        titleView.setText(title);
    }

    /**
     * 添加已选成员头像
     * @param item 选中的成员
     */
    protected void addSelectedView(Member item) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.selected_circle_member_item_layout, null);

        AvatarView userAvarar = (AvatarView) view.findViewById(R.id.img_icon);
        String name = item.getName();
        // The avatar's fallback text is the last character of the name. For example, a
        // three-character name gives its third character. A null or empty name is passed through
        // unchanged.
        if (!TextUtils.isEmpty(name)) {
            name = name.substring(name.length() - 1);
        }
        userAvarar.setAvatar(item.getAvatar(), name);
        // The Member tag is how removeSelectedView finds this avatar again, so every child of the
        // container carries one.
        view.setTag(item);
        // ScrollToSelectedRunnable is posted with a 100 ms delay before the view is attached to
        // the container.
        view.postDelayed(new ScrollToSelectedRunnable(this), 100);
        selectedContainer.addView(view);

        updateConfirmButton();
    }

    /**
     * 根据选择的成员数量，更新确定按钮
     */
    private void updateConfirmButton() {
        // With no avatars the button is disabled and shows the disabled background. Otherwise it
        // shows the count, for example "确定 (3)" for three avatars.
        if (selectedContainer.getChildCount() == 0) {
            confirmButton.setText("确定 ");
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.cl_btn_default_disabled);
        } else {
            confirmButton.setText("确定 (" + selectedContainer.getChildCount() + ")");
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.cl_btn_default_bg);
        }
    }

    /**
     * 标识选中成员id
     * @param member 当前成员
     * @param check 是否选中
     */
    protected void setChecked(Member member, boolean check) {
        if (check) {
            selectedIds.add(member.getPid());
        } else {
            selectedIds.remove(member.getPid());
        }
    }

    /**
     * 供子类扩展，默认不做处理
     */
    protected void onSetupExtra() {
    }

    /**
     * 遍历成员列表，将已选成员标识为选中状态
     */
    protected void loadPreselected() {
        // members is set before the early return, so it is loaded even when no "checked" list is
        // given.
        members = (List) getIntent().getSerializableExtra("members");
        List checked = (List) getIntent().getSerializableExtra("checked");
        if (checked == null) {
            return;
        }

        // Only checked pids found in members are marked and get an avatar.
        for (int pid: (List<Integer>) checked) {
            for (Member member : (List<Member>)members) {
                if (member.getPid() == pid) {
                    selectedIds.add(pid);
                    addSelectedView(member);
                    break;
                }
            }
        }
    }

    /**
     * 移除已选成员头像
     * @param member 取消选中的成员
     */
    protected void removeSelectedView(Member member) {
        // Removes the first avatar whose tagged pid matches. The button state is refreshed even
        // when no avatar matched.
        for (int i = 0; i < selectedContainer.getChildCount(); i++) {
            Member tag = (Member) selectedContainer.getChildAt(i).getTag();
            if (tag.getPid() == member.getPid()) {
                selectedContainer.removeViewAt(i);
                break;
            }
        }
        updateConfirmButton();
    }

    /**
     * 判断成员是否被选中
     * @param user 成员
     * @return 是否选中
     */
    protected boolean isChecked(Member user) {
        return (selectedIds.contains(user.getPid()));
    }

    /**
     * 初始化成员选择页面
     */
    protected void setupList() {
        initTitle();
        loadPreselected();

        // The adapter is built after members is loaded, and onSetupExtra runs before setAdapter,
        // so the hook can still adjust the list before it is shown.
        adapter = new CircleMemberSelectAdapter(this, members);
        onSetupExtra();

        listView.setAdapter(adapter);
    }

    /**
     * 返回成员选择自定义结果
     * @param members 选中的成员
     */
    protected void returnResult(List members) {
        // Only pids are returned, in the order of the given list. Callers map them back to their
        // own Member objects.
        List picked = new ArrayList();
        for (Member m : (List<Member>)members) {
            picked.add(m.getPid());
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("selectedPids", (Serializable) picked);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // Result code 1 is the value both calling screens check for.
        setResult(1, intent);
        closeActivity();
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Members already selected are skipped, so no duplicate avatar is added. The list is
        // refreshed once at the end.
        for (Member member: (List<Member>)members) {
            if (!selectedIds.contains(member.getPid())) {
                selectedIds.add(member.getPid());
                addSelectedView(member);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 全不选
     */
    public void deselectAll() {
        // Only selected members are removed, each with its avatar, and the list is refreshed once.
        for (Member user: (List<Member>)members) {
            if (selectedIds.contains(user.getPid())) {
                selectedIds.remove(user.getPid());
                removeSelectedView(user);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 获得选中成员
     * @return 选中的成员
     */
    public List getSelectedMembers() {
        // The result follows the order of members, not the order in which members were ticked.
        List ret = new ArrayList();
        for (int i = 0; i < members.size(); i++) {
            if (selectedIds.contains(((Member) members.get(i)).getPid())) {
                ret.add((Member) members.get(i));
            }
        }
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_member_select_layout);
        this.context = this;

        initViews();
        bindListeners();
        setupList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Expects each row's tag to be a CircleMemberViewHolder. The checkbox is toggled first,
        // and its new state then decides both the id set and whether an avatar is added or
        // removed.
        CircleMemberViewHolder holder = (CircleMemberViewHolder) view.getTag();
        holder.checkBox.toggle();
        Member user = holder.user;
        boolean check = holder.checkBox.isChecked();
        setChecked(user, check);
        adapter.notifyDataSetChanged();

        if (check) {
            addSelectedView(user);
        } else {
            removeSelectedView(user);
        }
    }

    @Override
    public void onClick(View v) {
        // Back and title close the screen without setting a result here. Only confirm returns a
        // selection.
        switch (v.getId()) {
            case R.id.back:
            case R.id.title:
                closeActivity();
                break;
            case R.id.confirm:
                returnResult(getSelectedMembers());
                break;
        }
    }

}
