/*
 * Edits a member's profile as an expandable list grouped by ProfileSection, under an avatar
 * header. onCreate runs findViews, setListeners, initData and loadAvatar in that order, since
 * listeners and the adapter need the views and initData needs the Member from the intent.
 * buildGroups fills groupTypes and groupItems, which removeItem edits in place. Saving or leaving
 * first calls hasChanges, which diffs the original Member against collectUser's copy; real changes
 * go to UserEditSaveTask, and broadcastUserUpdate announces a saved Member and closes the page.
 * Avatar choices reach avatarPath through onImagePathSelected and onActivityResult.
 */
package com.valritia;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valritia.db.DbManager;
import com.valritia.model.ContactBinding;
import com.valritia.model.ContactDetail;
import com.valritia.model.ContactType;
import com.valritia.model.Member;
import com.valritia.model.UserPrefs;
import com.valritia.model.enums.ContactFieldType;
import com.valritia.model.enums.Gender;
import com.valritia.model.enums.ProfileSection;
import com.valritia.popup.ImagePickerPopup;
import com.valritia.popup.OnImagePathSelectedListener;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.BroadcastUtil;
import com.valritia.util.DialogUtils;
import com.valritia.util.FileNames;
import com.valritia.util.ImageLoadHelper;
import com.valritia.util.ImageUtil;
import com.valritia.view.CircularImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用户信息编辑页面
 */
public class UserEditActivity extends BaseActivity implements View.OnClickListener, ImageLoadingListener, OnImagePathSelectedListener {
    Context context;
    private ExpandableListView listView;//可展开列表
    private Button saveButton;//保存按钮
    private ImageView backView;//返回按钮
    RelativeLayout contentLayout; //内容布局
    UserEditAdapter adapter; //可展开listview的适配器
    private RelativeLayout headerLayout; //标题布局
    List<ProfileSection> groupTypes; //分组
    List<List<ContactDetail>> groupItems;//分组列表
    private Member user;//用户
    private int myUserId;//我的uid
    private CircularImage avatarImage;//头像
    /**
     * Path of a newly chosen or cropped avatar image; any non-empty value makes hasChanges report
     * a change.
     */
    String avatarPath = "";
    private ImagePickerPopup menu;//popuwin选择头像
    private RelativeLayout avatarLayout;//头像布局
    private ImageView shadowView;//阴影
    /**
     * Bound platform accounts of the signed-in user, loaded in initData only when the "noIdentity"
     * extra is true; while null, hasIdentity always returns false.
     */
    private List identities;//平台账号
    /**
     * Field types the BASIC group always contains; buildGroups appends an empty item for each one
     * the member lacks.
     */
    public static Set<ContactFieldType> requiredFields;
    // 静态初始化必填项
    static {
        requiredFields = new HashSet<ContactFieldType>();
        requiredFields.add(ContactFieldType.D_NAME);
        requiredFields.add(ContactFieldType.D_GENDAR);
        requiredFields.add(ContactFieldType.D_BIRTHDAY);
        requiredFields.add(ContactFieldType.D_EMPLOYER);
    }

    // 查找视图
    private void findViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.rl_user_container_l);
        headerLayout = (RelativeLayout) findViewById(R.id.rl_user_header_l);
        backView = (ImageView) findViewById(R.id.iv_title_back);
        saveButton = (Button) findViewById(R.id.btn_title_right);
        avatarImage = (CircularImage) findViewById(R.id.iv_user_logo);
        avatarLayout = (RelativeLayout) findViewById(R.id.rl_user_logo_l);
        shadowView = (ImageView) findViewById(R.id.iv_user_logo_cover);
        // Alpha 200 of 255 leaves the cover partly see-through over the avatar.
        shadowView.getBackground().setAlpha(200);
        listView = (ExpandableListView) findViewById(R.id.elv_user_list);
        // A null indicator removes the default expand arrow from group headers.
        listView.setGroupIndicator(null);

    }

    // 设置监听器

    private void setListeners() {
        backView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        listView.setOnScrollListener(new UserEditScrollListener(this));
        listView.setOnGroupClickListener(new UserEditGroupClickListener(this));
    }

    // 初始化数据

    private void initData() {
        // Compared with the member's uid below to tell whether this is the user's own card.
        myUserId = UserPrefs.getUidAsInt();
        user = (Member) getIntent().getSerializableExtra("user");
        if (getIntent().getBooleanExtra("noIdentity", false))
            identities = UserPrefs.getIdList(myUserId);
        //创建分组
        buildGroups(user.getDetails(), myUserId == user.getUid());
        adapter = new UserEditAdapter(this);
        listView.setAdapter(adapter);
        //展开组
        int groups = adapter.getGroupCount();
        // Every group starts expanded so all fields are visible without tapping.
        for (int i = 0; i < groups; i++) {
            listView.expandGroup(i);
        }

    }


    private void loadAvatar() {
        // Members without an avatar get the bundled default; otherwise the image loads with this
        // activity as listener, so onLoadingComplete receives the bitmap.
        if (!user.hasAvatar())
            avatarImage.setImageResource(R.drawable.default_avatar);
        else {
            String path = user.getAvatar();
            ImageLoadHelper.displayImage(path, avatarImage,
                    R.drawable.default_avatar, this);
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_title_right:
                save();
                break;
            case R.id.iv_title_back:
                confirmExit();
                break;
            case R.id.rl_user_logo_l:
                // A new popup is built per tap, anchored to the tapped view; its chosen path comes
                // back through onImagePathSelected.
                menu = new ImagePickerPopup(UserEditActivity.this, view);
                menu.show();
                menu.setCallback(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit);
        context = this;
        findViews();
        setListeners();
        initData();
        loadAvatar();
    }

    /**
     * 创建分组
     */
    private void buildGroups(List contacts, boolean isMyCard) {
        // Reuses existing lists when called again, so holders of the same references see the
        // rebuilt contents.
        if (groupTypes == null) {
            groupTypes = new ArrayList();
        } else {
            groupTypes.clear();
        }
        if (groupItems == null) {
            groupItems = new ArrayList();
        } else {
            groupItems.clear();
        }
        // 按组分类
        for (ProfileSection section : ProfileSection.values()) {
            if (section == ProfileSection.UNKNOWN)
                continue;
            // Education and work sections are built only for the user's own card; for other
            // members hasChanges excludes them from the diff to match.
            if (isMyCard || (section != ProfileSection.EDUCATION && section != ProfileSection.WORK)) {
                List items = new ArrayList();
                for (Object contact1 : contacts) {
                    ContactDetail contact = (ContactDetail) contact1;
                    // Avatar fields never become rows; the avatar is edited through the header.
                    if (contact.getType() == ContactFieldType.D_AVATAR)
                        continue;
                    if (contact.getType() == ContactFieldType.D_GENDAR) {
                        // Gender values are rewritten in place to a display label via Gender.parse
                        // and toLabel; collectUser turns the label back into an ordinal string.
                        Gender gender = Gender.parse(contact.getValue());
                        contact.setValue(Gender.toLabel(gender));
                    }
                    if (ContactFieldType.getSection(contact.getType()) == section) {
                        // Dates longer than 10 characters keep only their first 10, e.g. a
                        // 19-character value drops its last 9 characters.
                        if (!contact.getStartDate().isEmpty() && contact.getStartDate().length() > 10) {
                            contact.setStartDate(contact.getStartDate().substring(0, 10)); //日期只取前10位
                        }
                        if (!contact.getEndDate().isEmpty() && contact.getEndDate().length() > 10) {
                            contact.setEndDate(contact.getEndDate().substring(0, 10));
                        }
                        items.add(contact);
                    }
                }
                // 确保基本组的必填项存在
                if (section == ProfileSection.BASIC) {
                    // Each required type missing from the BASIC items gets an empty item from
                    // createItem; HashSet order is unspecified, but the sort below fixes the final
                    // order.
                    for (ContactFieldType type : requiredFields) {
                        boolean fnd = false;
                        for (Object item1 : items) {
                            ContactDetail item = (ContactDetail) item1;
                            if (item.getType() == type) {
                                fnd = true;
                                break;
                            }
                        }
                        if (!fnd) {
                            items.add(createItem(type));
                        }
                    }
                }
                groupTypes.add(section);
                groupItems.add(items);
            }
        }
        // 对组内项目进行排序
        for (Object groupItem : groupItems) {
            List items = (List) groupItem;
            Collections.sort(items, ContactDetail.COMPARATOR);
        }
        // 添加未分组
        groupTypes.add(0, ProfileSection.UNKNOWN);
        groupItems.add(new ArrayList());
    }

    ContactDetail createItem(ContactFieldType type) {
        // New items carry id 0 and an empty value, so collectUser skips them until the user types
        // something.
        ContactDetail contact = new ContactDetail(0, user.getCircleId());
        contact.setPersonId(user.getPersonId());
        contact.setUid(user.getUid());
        contact.setType(type);
        contact.setValue("");
        return contact;
    }

    void removeItem(int groupPosition, int childPos) {
        // Removes the child in place from the group list and refreshes the list view; indices are
        // the adapter's group and child positions.
        List items = (List) groupItems.get(groupPosition);
        items.remove(childPos);
        adapter.notifyDataSetChanged();
    }

    /**
     * 在identities中查找是否存在对应的平台账号
     */
    boolean hasIdentity(ContactType type, String cid) {
        if (identities != null) {
            for (Object id1 : identities) {
                ContactBinding id = (ContactBinding) id1;
                // A match needs the same ContactType and a value equal ignoring case, e.g. "ABC"
                // matches "abc".
                if (id.getType() == type
                        && id.getValue().equalsIgnoreCase(cid)) {
                    return true;
                }
            }
        }
        return false;
    }

    void setHeaderBackground(Drawable drawable) {
        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            headerLayout.setBackgroundDrawable(drawable);
        } else {
            headerLayout.setBackground(drawable);
        }
    }

    /** The discard dialog was confirmed: leave without saving. */
    void handleConfirm() { goBack(); }

    private void confirmExit() {
        // Unchanged profiles leave at once; otherwise a titled dialog with a
        // UserEditConfirmListener is shown first.
        if (!hasChanges())
            goBack();
        else {
            DialogUtils.showTitledDialog(UserEditActivity.this,
                    "\u653e\u5f03\u5df2\u6709\u4fee\u6539\uff1f", "\u786e\u5b9a", "\u53d6\u6d88",
                    new UserEditConfirmListener(this)).show();
        }
    }

    /**
     * Returns a new Member holding only non-empty items from all groups. Gender goes in as a
     * coded copy, so the row keeps showing its label.
     */
    private Member collectUser() {
        Member newUser = new Member(user.getCircleId(), user.getPersonId(), user.getUid());
        List profiles = new ArrayList();
        for (Object groupItem : groupItems) {
            List items = (List) groupItem;
            for (Object item1 : items) {
                ContactDetail item = (ContactDetail) item1;
                String text = item.getValue();
                // 只收集非空项目
                if (!text.isEmpty()) {
                    if (ContactFieldType.D_GENDAR == item.getType()) {
                        // For example, a label that Gender.parseOrdinal maps to 1 is saved as "1".
                        item = new ContactDetail(item.getId(), item.getCid(), item.getPersonId(),
                                item.getUid(), item.getType(), String.valueOf(Gender.parseOrdinal(text)));
                    }
                    // Items other than gender are added as the same objects the list shows, not
                    // copies.
                    profiles.add(item);
                }
            }
        }
        newUser.setDetails(profiles);
        return newUser;
    }

    void broadcastUserUpdate(Member user) {
        // The updated member always goes out on the refreshUser action; own-card updates also
        // refresh the home card, others refresh the circle member list.
        Intent intent = new Intent();
        intent.setAction("com.valritia.refreshUser");
        Bundle b = new Bundle();
        b.putSerializable("user", user);
        intent.putExtras(b);
        BroadcastUtil.sendBroadcast(this, intent);
        if (user.isMyCard()) {
            Intent intent2 = new Intent();
            intent2.setAction("com.valritia.refreshMycardAtHome");
            BroadcastUtil.sendBroadcast(this, intent2);
        } else {
            BroadcastUtil.sendBroadcastAction(this, "com.valritia.refreshCircleMemberList");
        }
        // Only when the edited member is the signed-in user does the caller get result code 1011
        // with the new member.
        if (myUserId == user.getUid()) {
            Intent data = new Intent();
            data.putExtra("user", user);
            setResult(1011, data);
        }
        goBack();
    }

    public void save() {
        // 已有修改才保存
        if (!hasChanges()) goBack();
        else {
            // 更新信息
            Member originUser = user;
            Member newUser = collectUser();
            // The loading dialog is shown before the background save and handed to
            // UserEditSaveCallback.
            Dialog dialog = DialogUtils.showLoading(context);
            dialog.show();
            // 异步保存
            AsyncCallbackTask task = new UserEditSaveTask(this);
            task.setCallback(new UserEditSaveCallback(this, dialog));
            // The array holds the original member first, then the collected copy.
            task.startTask(new Member[]{originUser, newUser});
        }
    }

    /**
     * 判断是否有修改
     */
    private boolean hasChanges() {
        // 判断修改
        user.setDatabase(DbManager.getDatabase(1));
        Member modifiedUser = collectUser();
        // A null exception list diffs every section; for another member's card EDUCATION and WORK
        // are excluded because buildGroups left them out of groupItems.
        List exceptions = null;
        // 非本人时排除教育和工作经历
        if (myUserId != user.getUid()) {
            exceptions = new ArrayList();
            exceptions.add(ProfileSection.EDUCATION);
            exceptions.add(ProfileSection.WORK);
        }
        String diff = user.diff(modifiedUser, exceptions);
        // A new avatar path alone counts as a change even when every field is unchanged.
        return diff.length() > 0 || !TextUtils.isEmpty(avatarPath);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is routed to confirmExit so unsaved edits are not dropped without asking.
            case KeyEvent.KEYCODE_BACK:
                confirmExit();
                break;
        }
        return false;
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new UserEditAvatarHandler(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap photo = null;
        // Request 0 crops the Uri returned in the result; request 1 crops the file already named
        // by avatarPath; both store the path startCrop returns in avatarPath.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            avatarPath = ImageUtil.startCrop(this, data.getData());
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                avatarPath = ImageUtil.startCrop(this, Uri.fromFile(new File(avatarPath)));

            }
        } else if (requestCode == 2) {
            // Request 2 reads the bitmap from the "data" extra, shows it, starts
            // AvatarCompressThread and, when avatarPath names no existing file, saves it under a
            // new .jpg name in the image directory.
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    photo = extras.getParcelable("data");
                }
                if (photo != null) {
                    avatarImage.setImageBitmap(photo);
                    AvatarCompressThread t = new AvatarCompressThread(this, photo);
                    t.start();
                    File f = new File(avatarPath);
                    if (!f.exists()) {
                        String name = FileNames.newFileName();
                        name += ".jpg";
                        String path = FileNames.getImageDir();
                        String pathName = path + File.separator + name;
                        ImageUtil.savePng(photo, pathName);
                        avatarPath = pathName;
                    }
                }
            }
        }
    }

    @Override
    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

        // A loaded avatar bitmap goes to AvatarCompressThread; a null bitmap falls back to the
        // default avatar.
        if (arg2 != null) {
            AvatarCompressThread t = new AvatarCompressThread(this, arg2);
            t.start();
        } else {
            avatarImage.setImageResource(R.drawable.default_avatar);
        }
    }

    @Override
    public void onImagePathSelected(String path) {
        // Records the path chosen in the picker popup; request 1 in onActivityResult crops the
        // file at this path.
        this.avatarPath = path;
    }

    @Override
    public void onLoadingStarted(String arg0, View arg1) {
    }


    @Override
    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

    }

    @Override
    public void onLoadingCancelled(String arg0, View arg1) {
    }

}
