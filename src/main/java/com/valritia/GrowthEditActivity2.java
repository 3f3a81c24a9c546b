/*
 * Reuses the release screen's layout and image grid to change an existing post instead of making a
 * new one. initData takes the user, class and type from the passed growth; initViews then fills
 * the inputs and shows the location and date rows only when the post has them. Publishing rebuilds
 * the image list from the grid and hands it to GrowthEditTask, GrowthEditCallback reports the
 * result, and on success onEditSuccess closes the screen.
 */
package com.valritia;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valritia.chooseImage.PhotoInfo;
import com.valritia.db.DbManager;
import com.valritia.model.Growth;
import com.valritia.model.GrowthImage;
import com.valritia.model.SyncState;
import com.valritia.model.enums.PostType;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits an announcement or enrollment (extra "growth") on the release screen: the fields start
 * from the post, its server images show as remote photos, and publishing sends the edit.
 */
public class GrowthEditActivity2 extends GrowthReleaseActivity2 {

    @Override
    protected void initData() {
        userId = com.valritia.model.UserPrefs.getUidAsInt();
        // The extra must be present, because the next lines read from it without a null check.
        growth = (Growth) getIntent().getSerializableExtra("growth");
        classId = growth.getCid();
        releaseType = growth.getType();
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (PostType.ANNOUNCEMENT == releaseType)
            titleView.setText("编辑通知");
        else if (PostType.ENROLLMENT == releaseType)
            titleView.setText("编辑活动报名");
        publishButton.setText("提交");
        titleInput.setText(growth.getTitle());
        contentInput.setText(growth.getContent());
        if (!TextUtils.isEmpty(growth.getLocation())) {
            locationInput.setText(growth.getLocation());
            addLocationHint.setVisibility(View.GONE);
            locationLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(growth.getDate())) {
            showDate(com.valritia.util.DateUtils.parseDateMillis(growth.getDate()));
            addDateHint.setVisibility(View.GONE);
            dateLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initImageAdapter() {
        for (GrowthImage image : (List<GrowthImage>) growth.getImages()) {
            // Images whose state is DEL are left out of the grid.
            if (SyncState.DEL != image.getState()) {
                PhotoInfo info = new PhotoInfo();
                info.setPathAbsolute(image.getImg());
                info.setLocal(false);
                images.add(info);
            }
        }
        // The server images are added before the parent sets up the adapter over the same images
        // list.
        super.initImageAdapter();
    }

    @Override
    protected void submitGrowth() {
        growth.setTitle(titleInput.getText().toString().trim());
        growth.setContent(contentInput.getText().toString().trim());
        growth.setLocation(locationInput.getText().toString().trim());
        // Unlike a new normal post, an edit needs a title; the content and the photos may both be
        // empty.
        if (TextUtils.isEmpty(growth.getTitle())) {
            ActivityUtil.showToast("请添加主题", Toast.LENGTH_SHORT);
            return;
        }
        List imageList = new ArrayList();
        // The loop stops one short of the end to skip the add placeholder; each image is tied to
        // the class and to this post's id.
        for (int i = 0; i < images.size() - 1; i++) {
            imageList.add(new GrowthImage(classId, growth.getId(), 0, ((PhotoInfo) images.get(i)).getPathAbsolute()));
        }
        Dialog dialog = DialogUtils.showLoading(this);
        dialog.show();
        AsyncCallbackTask task = new GrowthEditTask(this, imageList);
        task.setCallback(new GrowthEditCallback(this, task, dialog));
        task.startTask(new Void[0]);
    }

    /** The edit went through: keep it locally and leave. */
    void onEditSuccess() {
        // The growth is saved only when its sync state is UPDATE, the same rule
        // GrowthDetailCallback applies.
        if (SyncState.UPDATE == growth.getSyncState()) {
            growth.save(DbManager.getDatabase(2));
        }
        ActivityUtil.showToast("修改成功", Toast.LENGTH_SHORT);
        finish();
        ActivityUtil.playExitAnimation(this);
    }
}
