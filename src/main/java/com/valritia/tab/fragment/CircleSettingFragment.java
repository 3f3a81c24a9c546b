/*
 * Shows the settings screen for one circle, chosen by the "cid" argument, and lets the current
 * user act on it according to their role. Once the host activity exists it looks up the views,
 * loads the circle, the user's membership and the member list from the local database, then shows
 * rows and attaches click handlers based on creator, admin and edit rights. Clicks open other
 * screens or confirmation dialogs, and onActivityResult handles the request codes used here.
 * Network work runs in helper tasks that read the package-private circle and member fields, and
 * their callbacks dismiss the shared progressDialog and call back into the package-private methods
 * to redraw and broadcast changes.
 */
package com.valritia.tab.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valritia.CircleGroupManageActivity;
import com.valritia.CircleManagerActivity;
import com.valritia.R;
import com.valritia.SimpleTextInputActivity;
import com.valritia.activity.CircleShareActivity;
import com.valritia.activity.CircleVerifyActivity;
import com.valritia.activity.DynamicActivity;
import com.valritia.db.DbManager;
import com.valritia.model.Circle;
import com.valritia.model.CircleMembers;
import com.valritia.model.Member;
import com.valritia.model.SyncState;
import com.valritia.model.UserPrefs;
import com.valritia.model.enums.MemberStatus;
import com.valritia.b.stats.Stats;
import com.valritia.popup.ImagePickerPopup;
import com.valritia.popup.OnImagePathSelectedListener;
import com.valritia.showBigPic.ImagePagerActivity;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.ResultListener;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;
import com.valritia.util.DialogUtils;
import com.valritia.util.FileNames;
import com.valritia.util.ImageLoadHelper;
import com.valritia.util.ImageUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleSettingFragment extends Fragment implements
        View.OnClickListener, OnImagePathSelectedListener {

    /**
     * Kept across view re-creation so the layout is inflated only once per fragment instance.
     */
    private View rootView;
    private ImageView headerAvatarView;
    private TextView headerNameView;
    private TextView circleNameView;
    private TextView descView;
    private ImageView coverView;
    private ImageView coverArrowView;
    private TextView dynamicView;
    private TextView verifyView;
    private TextView groupView;
    private TextView managerView;
    private TextView managersText;
    private TextView quitView;
    private TextView dissolveView;
    private Button shareButton = null;
    private int userId;
    private int circleId;
    /**
     * Package-private so the helper tasks can call dissolve and update on the loaded circle.
     */
    Circle circle;
    /**
     * The current user's membership in this circle; ExitCircleTask calls exit on it.
     */
    Member member;
    /**
     * Path of the image being picked, cropped and uploaded; onImagePathSelected, onActivityResult
     * and uploadCover all read or replace it.
     */
    private String photoPath = "";
    /**
     * Replaced each time a task starts; whichever callback runs next dismisses the dialog held
     * here.
     */
    Dialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_circle_settings, null);
        }
        // A view can have only one parent, so the cached root is detached before it is returned
        // again; adding it to a new container would otherwise throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an intent are dropped, except for request code 1, whose branch crops the
        // file at photoPath instead of reading the intent.
        if (data == null && requestCode != 1) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery pick: the chosen URI goes to cropping, and photoPath becomes the path startCrop
        // returns.
        if (requestCode == 0)// 开启相册
            photoPath = ImageUtil.startCrop(getActivity(), data.getData());
        else if (requestCode == 1 && resultCode == Activity.RESULT_OK)// 相机的处理
            photoPath = ImageUtil.startCrop(getActivity(),
                    Uri.fromFile(new File(photoPath)));
        else if (requestCode == 2) {// 裁剪结果
            // Crop result: the cropped bitmap is read from the "data" extra; no extras or no
            // bitmap means nothing is shown or uploaded.
            Bundle extras = data.getExtras();
            Bitmap photo = null;
            if (extras != null)
                photo = (Bitmap) extras.getParcelable("data");
            if (photo != null) {
                coverView.setImageBitmap(photo);
                File file = new File(photoPath);
                // When no file exists at photoPath, the bitmap is written to a newly generated
                // .jpg name in the FileNames directory and photoPath points there, so the upload
                // gets a file that was just written.
                if (!file.exists()) {
                    String n = FileNames.generateName() + ".jpg";
                    String photo2 = FileNames.getDirectory()
                            + File.separator + n;
                    ImageUtil.savePng(photo, photo2);
                    photoPath = photo2;
                }
                uploadCover();
            }
        } else if (1001 == requestCode && 1001 == resultCode) {
            // The manager screen returns its updated list under "managers" with result code 1001;
            // only the managers text is rebuilt.
            List<Member> managers = (List<Member>) data.getExtras().getSerializable(
                            "managers");
            managersText.setText(buildManagerNames(managers));
        } else if (1007 == requestCode && 1003 == resultCode) {
            String name = data.getStringExtra("text");
            // Rename: the update circle keeps the same id and the current description, so only the
            // name differs from the loaded circle.
            Circle circleUpdate = new Circle(circle.getId(),name);
            circleUpdate.setDesc(circle.getDesc());
            updateCircle(circleUpdate);
        } else if (1008 == requestCode && 1003 == resultCode) {
            String desc = data.getStringExtra("text");
            // Description edit: the current name is carried over, so only the description differs.
            Circle circleUpdate = new Circle(circle.getId(), circle.getName());
            circleUpdate.setDesc(desc);
            updateCircle(circleUpdate);
        }
    }

    @Override
    public void onImagePathSelected(String path) {
        // Only stored here; the request code 1 branch of onActivityResult crops this path and
        // uploadCover sends it.
        photoPath = path;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set; a missing "cid" key gives circle id 0.
        circleId = getArguments().getInt("cid", 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initViews assigns the view fields that bindListeners and initData both
        // use.
        initViews();
        bindListeners();
        initData();
    }

    private void initViews() {
        headerAvatarView = (ImageView) getView().findViewById(R.id.img_avata);
        headerNameView = (TextView) getView().findViewById(R.id.tv_title);
        shareButton = (Button) getView().findViewById(R.id.tv_right);
        // The title bar's right button serves as the share button; initData decides whether it is
        // visible.
        shareButton.setText("分享");
        circleNameView = (TextView) getView().findViewById(R.id.title);
        descView = (TextView) getView().findViewById(R.id.desc);
        coverView = (ImageView) getView().findViewById(R.id.cover_view);
        dynamicView = (TextView) getView().findViewById(R.id.dynamic);
        verifyView = (TextView) getView().findViewById(R.id.v_verify);
        managerView = (TextView) getView().findViewById(R.id.manager);
        managersText = (TextView) getView().findViewById(R.id.managers);
        groupView = (TextView) getView().findViewById(R.id.group);
        dissolveView = (TextView) getView().findViewById(R.id.dissolve);
        quitView = (TextView) getView().findViewById(R.id.quit);
    }

    private void bindListeners() {
        // These three views get click handling for every user; all other handlers are attached in
        // initData according to role.
        headerAvatarView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        coverView.setOnClickListener(this);
    }

    private void initData() {
        // The circle, the user's membership and the member list are all loaded from database 1
        // before any role checks.
        userId = UserPrefs.getUidAsInt();
        circle = new Circle(circleId);
        circle.load(DbManager.getDatabase(1));
        member = new Member(circleId, 0, userId);
        member.load(DbManager.getDatabase(1));
        CircleMembers members = new CircleMembers(circleId);
        members.load(DbManager.getDatabase(1));
        boolean isCreator = userId == circle.getCreatorId();
        boolean canEdit = member.canEdit();
        // setCompoundDrawables draws nothing without bounds, so the arrow is given its minimum
        // size; the same drawable is reused on the name, description and manager rows.
        Drawable drawable = getResources().getDrawable(R.drawable.bg_circle_detail_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        headerNameView.setText(circle.getName());
        // Sharing is offered only when MemberStatus.isAdmin accepts the member's status.
        if (MemberStatus.isAdmin(member.getStatus())) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        circleNameView.setText(circle.getName());
        if (canEdit) {
            circleNameView.setOnClickListener(this);
            circleNameView.setCompoundDrawables(null, null, drawable, null);
        }
        // A description is shown when present; when empty it stays visible only for editors, so
        // they still have a row to tap.
        if (!TextUtils.isEmpty(circle.getDesc())) {
            descView.setText(circle.getDesc());
        } else if (!canEdit) {
            descView.setVisibility(View.GONE);
        }

        if (canEdit) {
            descView.setOnClickListener(this);
            descView.setCompoundDrawables(null, null, drawable, null);
        }
        // No cover URL shows the default cover; otherwise getCoverUrl(160) is loaded with the
        // default as placeholder.
        if (TextUtils.isEmpty(circle.getCoverUrl()))
            coverView.setImageResource(R.drawable.bg_default_cover);
        else {
            ImageLoadHelper.displayImage(circle.getCoverUrl(160), coverView,
                    R.drawable.bg_default_cover);
        }
        // The cover arrow is only looked up and shown for editors, so the cover_arrow click case
        // can only be reached by them.
        if (canEdit) {
            coverArrowView = (ImageView) getView()
                    .findViewById(R.id.cover_arrow);
            coverArrowView.setOnClickListener(this);
            coverArrowView.setVisibility(View.VISIBLE);
        }
        managersText.setText(buildManagerNames(members.getManagers()));
        // Only the creator can open the manager screen; others see the list as plain text.
        if (isCreator) {
            managerView.setOnClickListener(this);
            managerView.setCompoundDrawables(null, null, drawable, null);
        }
        if (MemberStatus.isAdmin(member.getStatus())) {
            dynamicView.setVisibility(View.VISIBLE);
            dynamicView.setOnClickListener(this);
        }
        if (canEdit) {
            verifyView.setVisibility(View.VISIBLE);
            verifyView.setOnClickListener(this);
        }
        if (canEdit) {
            groupView.setVisibility(View.VISIBLE);
            groupView.setOnClickListener(this);
        }
        // Creator and quit rows exclude each other: the creator sees dissolve only, every other
        // user sees quit only. Example: an admin who can edit but is not the creator sees share,
        // dynamic, verify, group and quit.
        if (isCreator) {
            dissolveView.setVisibility(View.VISIBLE);
            dissolveView.setOnClickListener(this);
        }
        if (!isCreator) {
            quitView.setVisibility(View.VISIBLE);
            quitView.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_avata:
                // The avatar sends a broadcast asking the host to switch tabs; nothing else
                // happens here.
                BroadcastUtil.sendBroadcastAction(getActivity(), "com.valritia.changeTab");
                break;
            case R.id.cover_arrow:
                // The picker reports its chosen path back through onImagePathSelected, set as its
                // callback.
                ImagePickerPopup popup = new ImagePickerPopup(getActivity(), v);
                popup.show();
                popup.setCallback(this);
                break;
            case R.id.cover_view:
                openCoverPreview();
                break;
            // Opens the text editor pre-filled with the current name; the 12 passed as maxLen
            // matches the limit stated in the alert text.
            case R.id.title: {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("title", "设置圈子名称");
                bundle.putSerializable("initial", circle.getName());
                bundle.putSerializable("maxLen", 12);
                bundle.putSerializable("alert", "长度超过限制，请控制在12个字以内");
                intent.putExtras(bundle);
                intent.setClass(getActivity(), SimpleTextInputActivity.class);
                // Started through the host activity, so the result reaches the activity's
                // onActivityResult first; the 1007 branch here handles it when passed on.
                getActivity().startActivityForResult(intent, 1007);
                break;
            }
            // Same editor for the description, with three minimum lines and no length limit; its
            // result uses request code 1008.
            case R.id.desc: {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("title", "设置圈子描述信息");
                bundle.putSerializable("initial", circle.getDesc());
                bundle.putSerializable("minLines", 3);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), SimpleTextInputActivity.class);
                getActivity().startActivityForResult(intent, 1008);
                break;
            }
            // The manager screen gets the circle id; the 1001 branch of onActivityResult expects
            // result code 1001 back.
            case R.id.manager: {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.putExtra("cid", circleId);
                intent.setClass(getActivity(), CircleManagerActivity.class);
                getActivity().startActivityForResult(intent, 1001);
                ActivityUtil.animateForward(getActivity());
                break;
            }
            case R.id.dynamic: {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.putExtra("cid", circleId);
                intent.setClass(getActivity(), DynamicActivity.class);
                getActivity().startActivity(intent);
                ActivityUtil.animateForward(getActivity());
                break;
            }
            case R.id.v_verify: {
            	// Stored stats for this user and circle supply getFocus, passed on as "newCount".
            	Stats info = UserPrefs.getUserCircle(String.valueOf(userId), String.valueOf(circleId));
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.putExtra("cid", circleId);
                intent.putExtra("newCount", info.getFocus());
                intent.setClass(getActivity(), CircleVerifyActivity.class);
                getActivity().startActivity(intent);
                ActivityUtil.animateForward(getActivity());
                break;
            }
            case R.id.group: {
                Intent intent = new Intent();
                intent.putExtra("cid", circleId);
                intent.setClass(getActivity(), CircleGroupManageActivity.class);
                getActivity().startActivity(intent);
                ActivityUtil.animateForward(getActivity());
                break;
            }
            // Quit and dissolve only open a confirmation; the view id is passed through so
            // ConfirmCallback knows which action to run.
            case R.id.quit:
                showConfirm("退出后，您将无法查看圈子中的信息，确定继续么？", R.id.quit);
                break;
            case R.id.dissolve:
                showConfirm("圈子被解散后不可恢复，误操作后果很严重，确定继续么？", R.id.dissolve);
                break;
            case R.id.tv_right: {    //分享
                Intent intentShare = new Intent();
                // The whole loaded circle is handed to the share screen as an extra.
                intentShare.putExtra("circle", circle);
                intentShare.setClass(getActivity(), CircleShareActivity.class);
                getActivity().startActivity(intentShare);
                break;
            }
        }
    }

    /**
     * Opens the image viewer on a one-item list holding the cover URL, starting at index 0, with
     * the default cover as fallback.
     */
    private void openCoverPreview() {
        List<String> urls = new ArrayList<String>();
        urls.add(circle.getCoverUrl());
        int index = 0;
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        intent.putExtra("default", R.drawable.bg_default_cover);
        intent.putExtra("image_index", index);
        Bundle bundle = new Bundle();
        bundle.putSerializable("image_urls", (Serializable) urls);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Shows the loading dialog, then runs ExitCircleTask with no parameters; ExitCircleCallback
     * dismisses the dialog and calls onExitSuccess only when the result is NONE.
     */
    final void exitCircle() {
        progressDialog = DialogUtils.showLoading(getActivity());
        progressDialog.show();
        AsyncCallbackTask task = new ExitCircleTask(this);
        ResultListener listener = new ExitCircleCallback(this);
        task.setCallback(listener);
        task.startTask(new Void[0]);
    }

    /**
     * Marks the circle DEL and passes it to refresh on database 2, broadcasts the exit action with
     * the circle id, then finishes the host activity.
     */
    final void onExitSuccess() {
        circle.setSyncState(SyncState.DEL);
        circle.refresh(DbManager.getDatabase(2));
        ActivityUtil.showToast("退出成功，可以请朋友们再把您拉回来", Toast.LENGTH_LONG);
		Intent intent=new Intent();
		intent.setAction("com.valritia.exitCircle");
		intent.putExtra("cid", circleId);
		BroadcastUtil.sendBroadcast(getActivity(), intent);
		getActivity().finish();
		ActivityUtil.animateBack(getActivity());
    }

    /**
     * Same steps as onExitSuccess apart from the toast text; both send the same exit action, so
     * receivers treat dissolve and exit alike.
     */
    final void onDissolveSuccess() {
        circle.setSyncState(SyncState.DEL);
        circle.refresh(DbManager.getDatabase(2));
        ActivityUtil.showToast("圈子解散成功", Toast.LENGTH_LONG);
        Intent intent=new Intent();
		intent.setAction("com.valritia.exitCircle");
		intent.putExtra("cid", circleId);
    	BroadcastUtil.sendBroadcast(getActivity(), intent);
		getActivity().finish();
		ActivityUtil.animateBack(getActivity());
    }

    /**
     * Shown when dissolve returns CIRCLE_CANNOT_DISSOLVE; a one-button dialog whose callback does
     * nothing.
     */
    final void showDissolveBlocked() {
        DialogUtils
                .showSimpleDialog(getActivity(),
                        "圈子中还有其他认证成员存在，您目前还不能解散本圈子", "确定",
                        new CancelCallback(this)).show();
    }

    /**
     * Runs DissolveCircleTask behind the loading dialog; DissolveCircleCallback decides between
     * onDissolveSuccess and showDissolveBlocked.
     */
    final void dissolveCircle() {
        progressDialog = DialogUtils.showLoading(getActivity());
        progressDialog.show();
        AsyncCallbackTask task = new DissolveCircleTask(this);
        ResultListener listener = new DissolveCircleCallback(this);
        task.setCallback(listener);
        task.startTask(new Void[0]);
    }

    /**
     * Sends the circle id as a string plus photoPath; the task builds its own Circle from that id,
     * and RefreshCircleListCallback calls refreshCircleList when the upload returns NONE.
     */
    private void uploadCover() {
        progressDialog = DialogUtils.showLoading(getActivity());
        progressDialog.show();
        AsyncCallbackTask task = new UploadCoverTask(this);
        ResultListener listener = new RefreshCircleListCallback(this);
        task.setCallback(listener);
        task.startTask(new String[] { String.valueOf(circle.getId()), photoPath });
    }

    /**
     * Runs after a successful cover upload: refresh on database 2, then a broadcast asking for the
     * circle list to be refreshed.
     */
    final void refreshCircleList() {
        circle.refresh(DbManager.getDatabase(2));
        BroadcastUtil.sendBroadcastAction(getActivity(), "com.valritia.refreshCircleList");
    }

    /**
     * Called after every update attempt, success or not; the title bar name and description are
     * always reset from the circle.
     */
    final void updateInfo() {
    	circle.refresh(DbManager.getDatabase(2));
        headerNameView.setText(circle.getName());
        boolean nameChange = false;
        // The shown title is compared with the circle's name; only a difference sets nameChange
        // and sends broadcasts.
        if (!circle.getName().equals(circleNameView.getText())) {
            circleNameView.setText(circle.getName());
            nameChange = true;
        }
        descView.setText(circle.getDesc());
        if (nameChange) {
            // One intent is sent twice with only its action changed, so both broadcasts carry
            // "circle_name".
            Intent intent = new Intent();
            intent.putExtra("circle_name", circle.getName());
            intent.setAction("com.valritia.refreshCircleName");
            BroadcastUtil.sendBroadcast(getActivity(), intent);
            intent.setAction("com.valritia.refreshCircleList");
            BroadcastUtil.sendBroadcast(getActivity(), intent); 
        }
    }

    /**
     * Builds the managers line in two passes: the creator first with the creator tag, then every
     * other manager after a comma. The current user appears as the self label instead of a name.
     * Example: creator is the user, managers Bob, user, Cy gives self label plus tag, then ", Bob,
     * Cy". An empty list gives an empty string; if the creator is absent the text starts with a
     * separator.
     */
    private String buildManagerNames(List<Member> managers) {
        String names = "";
        for (Member manager : managers) {
            if (circle.getCreatorId() == manager.getUserId()) {
                names += manager.getUserId() == userId ? "我" : manager
                        .getName();
                names += "（创建者）";
                // Stops after the first creator match, so the creator is listed once.
                break;
            }
        }
        for (Member manager : managers) {
            if (circle.getCreatorId() != manager.getUserId()) {
                names += ", "
                        + (manager.getUserId() == userId ? "我" : manager
                                .getName());
            }
        }
        return names;
    }

    /**
     * Shows the loading dialog and passes the loaded circle and the circle holding new values to
     * UpdateCircleTask, in that order; UpdateCircleCallback then runs updateInfo.
     */
    private void updateCircle(Circle arg) {
        progressDialog = DialogUtils.showLoading(getActivity());
        progressDialog.show();
        AsyncCallbackTask task = new UpdateCircleTask(this);
        ResultListener listener = new UpdateCircleCallback(this);
        task.setCallback(listener);
        task.startTask(new Circle[] { circle, arg });
    }

    /**
     * Two-button dialog; the id decides in ConfirmCallback whether confirming exits or dissolves.
     */
    private void showConfirm(String title, int id) {
        DialogUtils.showTitledDialog(getActivity(), title, "确定", "取消",
                new ConfirmCallback(this, id)).show();
    }

}
