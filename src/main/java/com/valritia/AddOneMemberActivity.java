/*
 * Lets the user type a name and a phone number or email address, then adds that person as a member
 * of the circle whose id arrives in the "cid" extra. The clear-icon watchers on both fields call
 * onEmptyChanged, which enables the add button only while both fields hold non-blank text. A tap
 * on the add button checks the contact against the type shown in typeTxt, builds a Member and
 * passes it to AddOneMemberTask together with the member built in onCreate; AddMemberCallback
 * receives the new member. showAddResult broadcasts a member-list refresh and asks whether the
 * user wants to add another.
 */
package com.valritia;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valritia.applation.CLXApplication;
import com.valritia.listener.ClearIconFocusListener;
import com.valritia.listener.ClearIconWatcher;
import com.valritia.listener.StateCallback;
import com.valritia.model.Member;
import com.valritia.model.SyncState;
import com.valritia.model.UserPrefs;
import com.valritia.popup.StringListPopup;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;
import com.valritia.util.DialogUtils;
import com.valritia.view.SearchEditText;

/**
 * 手工输入手机和邮箱添加联系人
 *
 */
public class AddOneMemberActivity extends BaseActivity implements
        View.OnClickListener, StateCallback {
    private ImageView imgRefresh;
    private TextView titleTxt;
    /**
     * 添加联系人按钮
     */
    private Button addBtn;
    /**
     * 联系方式的类型（手机或邮箱）
     */
    TextView typeTxt;
    /**
     * 手机或者邮箱号码
     */
    SearchEditText contactEdit;
    /**
     * 联系人姓名
     */
    EditText nameEdit;
    /**
     * Comes from the "cid" extra and defaults to 0; both members built here use it.
     */
    private int cid;
    /**
     * Holds the most recent loading dialog so that onDestroy can dismiss it if it is still
     * showing.
     */
    Dialog mDialog;
    private Member member;
    /**
     * Index 0 means phone and index 1 means email. onClick compares typeTxt's text to these
     * entries exactly; text that matches neither skips validation, and the contact is stored as
     * the mobile number.
     */
    private String[] types = {"手机", "邮箱"};

    private void initViews() {
        addBtn = (Button) findViewById(R.id.addBtn);
        contactEdit = (SearchEditText) findViewById(R.id.contactEdit);
        nameEdit = (EditText) findViewById(R.id.nameEdit);
        imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
        titleTxt = (TextView) findViewById(R.id.txtTitle);
        titleTxt.setText("手工输入联系人");
        typeTxt = (TextView) findViewById(R.id.typeTxt);
        // Only typeTxt gets its click listener here; the other listeners are set in bindListeners,
        // which must run after this method.
        typeTxt.setOnClickListener(this);
    }


    private void addMember(Member m) {
        // Each call replaces mDialog, so onDestroy can dismiss only the latest loading dialog.
        mDialog = DialogUtils.showLoading(AddOneMemberActivity.this);
        mDialog.show();
        AsyncCallbackTask task = new AddOneMemberTask(this);
        task.setCallback(new AddMemberCallback(this, m));
        // The task gets two members in a fixed order: first the one built in onCreate from cid, 0
        // and the current uid, then the newly entered one.
        task.startTask(new Member[]{member, m});
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        imgRefresh.setOnClickListener(this);
        titleTxt.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        contactEdit
                .setOnFocusChangeListener(new ClearIconFocusListener(
                        contactEdit, this));
        // The watchers get this activity as their StateCallback; that is how onEmptyChanged is
        // called while the user types.
        contactEdit.addTextChangedListener(new ClearIconWatcher(contactEdit, this,
                this));
        nameEdit
                .setOnFocusChangeListener(new ClearIconFocusListener(
                        nameEdit, this));
        nameEdit.addTextChangedListener(new ClearIconWatcher(nameEdit, this,
                this));
    }

    /**
     * 添加完成后提示是否继续添加
     *
     * @param member 刚提交的联系人
     */
    final void showAddResult(Member member) {
        BroadcastUtil.sendBroadcastAction(
                AddOneMemberActivity.this,
                "com.valritia.refreshCircleMemberList");
        DialogUtils.showTitledDialog(
                AddOneMemberActivity.this,
                member.getState() == SyncState.OLD ? "联系人已存在"
                        : "添加成功",
                "是否继续添加？",
                "继续添加",
                "结束添加",
                new AddOneMemberCallback(AddOneMemberActivity.this)).show();
    }

    final void clearAppState() {
        CLXApplication.finishOtherActivities();
    }

    @Override
    public void onEmptyChanged(boolean isEmpty) {
        // The watcher's flag alone is not enough, because both fields are read again and trimmed.
        // For example, if the name is "  " and the contact is "13800000000", the name trims to
        // empty and the button stays disabled and gray.
        if (!isEmpty
                && !TextUtils.isEmpty(nameEdit.getText().toString()
                .trim())
                && !TextUtils.isEmpty(contactEdit.getText().toString()
                .trim())) {
            addBtn.setEnabled(true);
            addBtn.setBackgroundResource(R.drawable.btn_background_selecter);
        } else {
            addBtn.setEnabled(false);
            addBtn.setBackgroundResource(R.drawable.btn_background_gray);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addBtn:
                ActivityUtil.hideKeyboard(v);
                String name = nameEdit.getText().toString().trim();
                String contact = contactEdit.getText().toString()
                        .trim();
                String type = typeTxt.getText().toString();
                // If either trimmed field is empty, the tap does nothing and shows no message.
                if (!TextUtils.isEmpty(name)
                        && !TextUtils.isEmpty(contact)) {
                    // By default the contact is treated as a phone number with an empty email;
                    // only the email branch swaps the two.
                    String phone = contact;
                    String mail = "";
                    if (types[0].equals(type)) {
                        // 手机
                        if (!ActivityUtil.isMobile(contact)) {
                            ActivityUtil
                                    .showToast("请输入正确的手机号码",
                                            Toast.LENGTH_SHORT);
                            contactEdit.requestFocus();
                            contactEdit.setCursorVisible(true);
                            contactEdit.setSelection(contact.length());
                            nameEdit.clearFocus();
                            nameEdit.setCursorVisible(false);
                            // This break leaves the whole switch, so no member is added; focus and
                            // a visible cursor move to the end of the contact field.
                            break;
                        }
                    } else if (types[1].equals(type)) {
                        // 邮箱
                        if (!ActivityUtil.isEmail(contact)) {
                            ActivityUtil
                                    .showToast("请输入正确的电子邮箱",
                                            Toast.LENGTH_SHORT);
                            contactEdit.requestFocus();
                            contactEdit.setCursorVisible(true);
                            contactEdit.setSelection(contact.length());
                            nameEdit.clearFocus();
                            nameEdit.setCursorVisible(false);
                            break;
                        }
                        mail = contact;
                        phone = "";
                    }
                    // Exactly one of mobile and email holds the contact, and the other is an empty
                    // string.
                    Member m = new Member(cid);
                    m.setName(name);
                    m.setMobile(phone);
                    m.setEmail(mail);
                    addMember(m);
                }
                break;
            case R.id.imgRefresh:
            case R.id.txtTitle:
                finish();
                ActivityUtil.exitAnim(this);
                break;
            case R.id.typeTxt:
                // The type popup is anchored at the add button and offers the same types array.
                StringListPopup popup = new StringListPopup(
                        this, addBtn, types, "");
                popup.setSelectionListener(new AddOneMemberTextListener(
                        this));
                popup.show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addonemember);
        // Registers this screen with CLXApplication, so the finishOtherActivities call in
        // clearAppState can close it along with the others.
        CLXApplication.addOtherActivity(this);
        cid = getIntent().getIntExtra("cid", 0);
        // The uid comes from UserPrefs as an int; this member goes first in every task started by
        // addMember.
        member = new Member(cid, 0, UserPrefs.getUidAsInt());
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

}
