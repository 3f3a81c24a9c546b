/*
 * Builds a new NORMAL growth for circle "cid", which may start with photos passed as "imgPath".
 * Photos come from the picker (request code 4) or the camera (request code 1) and are inserted
 * before the placeholder. Tapping a photo opens a full-screen pager; tapping the placeholder opens
 * the picker popup. Publishing saves the post locally, starts GrowthReleaseTask with
 * GrowthUploadCallback, broadcasts the post and closes the screen without waiting for the upload.
 * A receiver for photo-remove broadcasts and the map manager are both set up in onCreate and
 * released in onDestroy.
 */
package com.valritia;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKSearch;
import com.valritia.chooseImage.PhotoInfo;
import com.valritia.db.DbManager;
import com.valritia.model.Growth;
import com.valritia.model.GrowthImage;
import com.valritia.model.UploadStatus;
import com.valritia.model.UserPrefs;
import com.valritia.model.enums.PostType;
import com.valritia.popup.ImagePickerPopup;
import com.valritia.popup.OnImagePathSelectedListener;
import com.valritia.showBigPic.GrowthReleaseImagePagerActivity;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;
import com.valritia.util.DateUtils;
import com.valritia.util.DialogUtils;
import com.valritia.view.GrowthImgGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Compose screen for a normal growth post: text, photos, the time it happened and the place (from
 * the map SDK's location and reverse geocoding). imageList ends with one null placeholder, the
 * "add" cell, as in GrowthReleaseActivity2.
 */
public class GrowthReleaseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnImagePathSelectedListener {

    Growth growth;
    /**
     * Holds the shown photos as PhotoInfo entries followed by the null placeholder; every index
     * below size() - 1 is a photo, so the photo count is size() - 1.
     */
    List imageList = new ArrayList();
    BaseAdapter imageAdapter;
    MKSearch mkSearch;
    BMapManager mapManager;

    private int circleId;
    private double latitude;
    private double longitude;
    /**
     * Stays empty until the popup reports a path; an empty path never exists as a file, so a
     * camera result arriving before then is ignored.
     */
    private String cameraImagePath = "";
    private ImageView backView;
    private TextView titleView;
    private Button publishButton;
    private EditText contentInput;
    private EditText dateInput;
    private EditText locationInput;
    private GrowthImgGridView imageGrid;
    /**
     * Created along with the field and registered in onCreate; onDestroy unregisters this same
     * instance.
     */
    private BroadcastReceiver removeReceiver = new ImageRemoveReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_release_2);
        Bundle bundle = getIntent().getExtras();
        circleId = bundle.getInt("cid");
        growth = new Growth(circleId);
        growth.setUserId(UserPrefs.getUidAsInt());
        growth.setType(PostType.NORMAL);
        // The extra is optional; without it the grid starts with only the placeholder.
        List<PhotoInfo> chosen = (List<PhotoInfo>) bundle.getSerializable("imgPath");
        if (chosen != null) {
            imageList.addAll(chosen);
        }
        // The placeholder is appended after any passed photos and must stay last.
        imageList.add(null);

        backView = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.topTitle);
        titleView.setText("新动态");
        publishButton = (Button) findViewById(R.id.rigTitle);
        publishButton.setText("发布");
        contentInput = (EditText) findViewById(R.id.contentInput);
        dateInput = (EditText) findViewById(R.id.dateInput);
        locationInput = (EditText) findViewById(R.id.locationInput);
        imageGrid = (GrowthImgGridView) findViewById(R.id.imageGrid);
        imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        imageAdapter = new ReleaseImageAdapter(this);
        imageGrid.setAdapter(imageAdapter);

        backView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        dateInput.setOnClickListener(this);
        imageGrid.setOnItemClickListener(this);
        // Sets the date to now by default; this has to run after dateInput is found, because
        // setOccurTime writes to it.
        setOccurTime(System.currentTimeMillis());

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valritia.removeGrowthReleaseImage");
        registerReceiver(removeReceiver, filter);

        // The place is filled in from the first location fix (GrowthLocationListener).
        mapManager = new BMapManager(this);
        // The manager is kept in a field so that onDestroy can stop it.
        mapManager.getLocationManager().requestLocationUpdates(new GrowthLocationListener(this));
    }

    /** Time the post's event happened; shown as a date, kept with its time of day. */
    void setOccurTime(long millis) {
        // The input shows only the yyyy-MM-dd part, while the growth keeps the full yyyy-MM-dd
        // HH:mm:ss form taken from the same millis.
        dateInput.setText(DateUtils.formatMillis(millis, "yyyy-MM-dd"));
        growth.setDate(DateUtils.formatMillis(millis, "yyyy-MM-dd HH:mm:ss"));
    }

    void saveLocation(double lat, double lng) {
        latitude = lat;
        longitude = lng;
    }

    void setAddress(String address) {
        locationInput.setText(address);
    }

    @Override
    public void onImagePathSelected(String path) {
        // The camera writes here (request code 1).
        cameraImagePath = path;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.topTitle:
                confirmDiscard();
                break;
            case R.id.rigTitle:
                submitGrowth();
                break;
            case R.id.dateInput:
                Calendar c = Calendar.getInstance();
                // The picker opens on today, not on the date already chosen; GrowthDateSetListener
                // receives the picked date.
                new DatePickerDialog(this, new GrowthDateSetListener(this), c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }

    private void submitGrowth() {
        growth.setContent(contentInput.getText().toString().trim());
        growth.setLocation(locationInput.getText().toString().trim());
        // A post needs text or at least one photo.
        if (TextUtils.isEmpty(growth.getContent()) && imageList.size() <= 1) {
            ActivityUtil.showToast("请输入内容或添加照片", Toast.LENGTH_SHORT);
            return;
        }
        List images = new ArrayList();
        // The loop stops before the placeholder; each photo becomes a GrowthImage of this circle
        // with its local path.
        for (int i = 0; i < imageList.size() - 1; i++) {
            images.add(new GrowthImage(circleId, 0, 0, ((PhotoInfo) imageList.get(i)).getPathAbsolute()));
        }
        growth.setImages(images);
        // The creation time is the moment of publishing, in the same format as the occurrence
        // time.
        growth.setCreateTime(DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        // Saved as failed first, so the post stays in the list for a retry if the upload dies.
        growth.setUploadStatus(UploadStatus.FAIL);
        growth.save(DbManager.getDatabase(2));
        Dialog dialog = DialogUtils.showLoading(this);
        AsyncCallbackTask task = new GrowthReleaseTask(this);
        task.setCallback(new GrowthUploadCallback(this, task, dialog));
        // UPLOADING is set before the task starts, so a quick result is not overwritten.
        growth.setUploadStatus(UploadStatus.UPLOADING);
        task.startTask(new Void[0]);
        // Blocks a second tap while the activity is finishing.
        publishButton.setClickable(false);
        // The list screen learns of the new post through this broadcast, which carries the growth
        // already marked UPLOADING.
        Intent intent = new Intent("com.valritia.addLocalGrowth");
        Bundle bundle = new Bundle();
        bundle.putSerializable("growth", growth);
        intent.putExtras(bundle);
        BroadcastUtil.sendBroadcast(this, intent);
        // The screen closes without waiting; the running task and its callback carry on with the
        // upload.
        finish();
        ActivityUtil.playExitAnimation(this);
    }

    private void confirmDiscard() {
        // Asks only when something would be lost: a photo besides the placeholder, or non-empty
        // text. The date and the place alone do not count.
        if (imageList.size() > 1 || !TextUtils.isEmpty(contentInput.getText().toString().trim())) {
            DialogUtils.showTitledDialog(this, "确定放弃？", "确定", "取消",
                    new GrowthReleaseDialogListener(this)).show();
        } else {
            goBack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 4) {
            List<PhotoInfo> list = (List<PhotoInfo>) data.getExtras().getSerializable("imgPath");
            for (PhotoInfo info : list) {
                // Each photo is inserted at size() - 1, just before the placeholder: with [a, b,
                // null] a new photo c goes in at index 2, giving [a, b, c, null].
                imageList.add(imageList.size() - 1, info);
            }
            imageAdapter.notifyDataSetChanged();
        } else if (requestCode == 1 && new File(cameraImagePath).exists()) {
            PhotoInfo info = new PhotoInfo();
            info.setPathAbsolute(cameraImagePath);
            imageList.add(imageList.size() - 1, info);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The last cell is the add placeholder; every other position is a photo with the same
        // index in imageList.
        if (position == imageList.size() - 1) {
            // size() includes the placeholder, so adding is allowed while at most 8 photos are
            // shown; with 9 photos size() is 10 and the toast appears instead. The popup gets the
            // current photo count.
            if (imageList.size() <= 9) {
                ActivityUtil.hideKeyboard(this);
                ImagePickerPopup popup = new ImagePickerPopup(this, v, imageList.size() - 1);
                popup.show();
                popup.setCallback(this);
            } else {
                ActivityUtil.showToast("最多添加9张照片", Toast.LENGTH_SHORT);
            }
        } else {
            List paths = new ArrayList();
            // The paths are collected without the placeholder, so the tapped position matches the
            // pager index.
            for (int i = 0; i < imageList.size() - 1; i++) {
                paths.add(((PhotoInfo) imageList.get(i)).getPathAbsolute());
            }
            Intent i = new Intent(this, GrowthReleaseImagePagerActivity.class);
            i.putExtra("image_urls", (Serializable) paths);
            i.putExtra("image_index", position);
            startActivity(i);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmDiscard();
            // Returning true consumes the back key, so the screen does not close before the user
            // answers the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches onCreate: the location manager is stopped and the remove receiver unregistered,
        // so neither outlives the screen.
        mapManager.stop();
        unregisterReceiver(removeReceiver);
    }
}
