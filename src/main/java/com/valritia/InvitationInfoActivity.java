/*
 * Shows the contact details another user entered on the current user's behalf: the inviter name
 * and a Member arrive in the launching intent, the name entry and (when the user already has an
 * avatar) the avatar entry are dropped, and the rest is sorted and shown in a list. The back icon,
 * the title and the confirm button all just call goBack.
 */
package com.valritia;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.model.SyncState;
import com.valritia.model.LocalStore;
import com.valritia.model.Member;
import com.valritia.model.ContactDetail;
import com.valritia.model.MyProfile;
import com.valritia.model.enums.ContactFieldType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @ClassName: InvitationInfoActivity.java
 * @Description: 显示邀请人给您添加的信息
 */
public class InvitationInfoActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * cred
     **/
    Context context;
    /**
     * 标题
     **/
    private TextView titleText;
    /**
     * 提示信息
     **/
    private TextView messageText;
    /**
     * 联系信息列表
     **/
    private ListView infoList;
    /**
     * 确认按钮
     **/
    private Button confirmButton;
    /**
     * 适配器
     **/
    private InvitationInfoAdapter infoAdapter;
    /**
     * 联系人
     **/
    private Member user;
    /**
     * 邀请人
     **/
    private String inviter;
    /**
     * 列表信息
     **/
    List<ContactDetail> infoItems = new ArrayList<ContactDetail>();
    /**
     * 返回按钮
     **/
    private ImageView backButton;

    /**
     * The inviter name is inserted as given, so a missing extra shows the text "null".
     */
    private String buildInviteMessage(String inviter) {
        return "下面的信息是 " + inviter + " 给您添加的，如果信息有误，请在您的信息展示页面编辑";
    }

    /**
     * @Title: initView
     * @Description: 初始化视图
     * @return: void
     */
    private void initView() {
        titleText = (TextView) findViewById(R.id.title_txt);
        messageText = (TextView) findViewById(R.id.invitation_message);
        infoList = (ListView) findViewById(R.id.info_list);
        confirmButton = (Button) findViewById(R.id.mem_general_invitecontinue);
        backButton = (ImageView) findViewById(R.id.ib_back);
        // Three views share this activity as their listener; onClick treats them alike.
        backButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * @Title: loadInviteInfo
     * @Description: 初始化数据
     * @return: void
     */
    private void loadInviteInfo() {
        // 获取邀请人
        inviter = getIntent().getStringExtra("inviter");
        // 获取联系人信息
        user = (Member) getIntent()
                .getSerializableExtra("user");
        // A Member extra is required, since it is dereferenced immediately.
        user.setState(SyncState.OLD);
        int currentUserId = LocalStore.getCurrentUserId();
        MyProfile currentUser = new MyProfile(0, currentUserId);
        // A fresh profile for the current user id is built only to ask whether an avatar already
        // exists.
        currentUser.setState(SyncState.OLD);
        titleText.setText("提示");
        messageText.setText(buildInviteMessage(inviter));
        infoItems = user.getDetails();
        // 不显示姓名
        for (ContactDetail item : infoItems) {
            if (item.getType() == ContactFieldType.D_NAME) {
                infoItems.remove(item);
                break;
            }
        }

        // 已有头像时不显示头像
        if (currentUser.hasAvatar()) {
            // The avatar entry is dropped only when the current user already has an avatar, again
            // removing at most one entry and breaking at once.
            for (ContactDetail item : infoItems) {
                if (item.getType() == ContactFieldType.D_AVATAR) {
                    infoItems.remove(item);
                    break;
                }
            }
        }
        // 排序
        Collections.sort(infoItems, ContactDetail.COMPARATOR);
        infoAdapter = new InvitationInfoAdapter(this);
        // 设置列表适配器
        infoList.setAdapter(infoAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_info);
        context = this;
        initView();
        loadInviteInfo();
    }

    @Override
    public void onClick(View v) {
        // All three wired views lead to the same goBack call; other ids do nothing.
        switch (v.getId()) {
            case R.id.ib_back:
            case R.id.title_txt:
            case R.id.mem_general_invitecontinue:
                goBack();
                break;
            default:
                break;
        }
    }
}
