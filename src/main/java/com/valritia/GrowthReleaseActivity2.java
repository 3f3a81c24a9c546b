/*
 * Builds and publishes a new post of the type passed in the "type" extra, with a title, content,
 * an optional date and location, and a grid of picked images. The images list holds picked
 * PhotoInfo entries followed by one trailing null placeholder that the grid shows as the add tile,
 * so every index check and loop works against size() - 1. onCreate runs initData first because
 * initViews picks the screen title from releaseType, and it builds the adapter only after the grid
 * view has been found. Publishing saves the growth to the database, starts a background upload,
 * broadcasts the local growth and closes the screen. A receiver registered in onCreate and
 * unregistered in onDestroy handles image-removal broadcasts.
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
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Objects;

public class GrowthReleaseActivity2 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnImagePathSelectedListener {

    protected int userId;

    protected int classId;

    protected Growth growth;

    protected TextView titleView;

    protected Button publishButton;
    protected ImageView dateView;
    protected EditText titleInput;
    protected EditText contentInput;
    protected TextView addDateHint;
    protected LinearLayout dateLayout;
    protected EditText locationInput;
    protected TextView addLocationHint;
    protected LinearLayout locationLayout;
    protected EditText dateInput;

    protected GrowthImgGridView imageGrid;

    /**
     * The default is replaced in initData by the "type" extra, which is null if the intent has no
     * such extra.
     */
    protected PostType releaseType = PostType.ANNOUNCEMENT;

    /**
     * Raw list of PhotoInfo entries whose last element is always the null placeholder added in
     * initImageAdapter.
     */
    protected List images = new ArrayList<>();

    protected GrowthReleaseAdapter imageAdapter;

    /**
     * Set by the image picker popup before the camera starts, and read back when request code 1
     * returns.
     */
    protected String cameraImagePath = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_release);
        initData();
        initViews();
        bindListeners();
        initImageAdapter();
        registerImageReceiver();
    }

    protected void initData() {
        userId = UserPrefs.getUidAsInt();
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras with a "cid" int, because getExtras() is dereferenced
        // directly.
        classId = bundle.getInt("cid");
        releaseType = (PostType) getIntent().getSerializableExtra("type");
        growth = new Growth(classId);
        growth.setUserId(userId);
        growth.setType(releaseType);
    }

    /**
     * @category 删除图片
     */
    protected void removeImage(int position) {
        // 不可删除最后一个占位图
        if (position >= 0 && position < images.size() - 1) {
            images.remove(position);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onImagePathSelected(String path) {
        cameraImagePath = path;
    }

    protected void initImageAdapter() {
        // The placeholder has to exist before any picture is added, because later inserts go at
        // size() - 1 to keep it last.
        images.add(null);
        imageAdapter = new GrowthReleaseAdapter(this);
        imageGrid.setAdapter(imageAdapter);
    }

    /**
     * @category 处理布局中图片项的删除消息
     */
    private BroadcastReceiver removeReceiver = new AnnouncementImageRemoveReceiver(this);


    private void showDatePicker() {
        // Calendar for current time
        Calendar calendar = Calendar.getInstance();
        // An already chosen date is reopened in the picker; if the field is empty, the picker
        // starts on today's date.
        if (!TextUtils.isEmpty(dateInput.getText().toString()))
            calendar.setTimeInMillis(DateUtils.parseDateMillis(dateInput.getText().toString()));

        DatePickerDialog pickerDialog = new DatePickerDialog(this, new ReleaseDatePickerListener(this), calendar.get(calendar.YEAR), calendar.get(calendar.MONTH),
                calendar.get(calendar.DAY_OF_MONTH));
        pickerDialog.show();
    }

    /**
     * The field shows only the day, while the growth keeps a full timestamp; the picker listener
     * builds millis at midnight, so the stored time part is 00:00:00.
     */
    void showDate(long millis) {
        dateInput.setText(DateUtils.formatMillis(millis, "yyyy-MM-dd"));
        // 补上时分秒字段
        String dateString = DateUtils.formatMillis(millis, "yyyy-MM-dd HH:mm:ss");
        growth.setDate(dateString);
    }

    protected void initViews() {
        publishButton = (Button) findViewById(R.id.rigTitle);
        publishButton.setText("发布");
        dateView = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.topTitle);
        // Only these two types set the title text; any other type keeps whatever text the layout
        // gives it.
        if (PostType.ANNOUNCEMENT == releaseType)
            titleView.setText("新通知");
        else if (PostType.ENROLLMENT == releaseType)
            titleView.setText("新活动报名");
        titleInput = (EditText) findViewById(R.id.titleInput);
        contentInput = (EditText) findViewById(R.id.contentInput);
        addDateHint = (TextView) findViewById(R.id.addDateHint);
        dateLayout = (LinearLayout) findViewById(R.id.dateLayout);
        locationInput = (EditText) findViewById(R.id.locationInput);
        addLocationHint = (TextView) findViewById(R.id.addLocationHint);
        locationLayout = (LinearLayout) findViewById(R.id.locationLayout);
        dateInput = (EditText) findViewById(R.id.dateInput);
        imageGrid = (GrowthImgGridView) findViewById(R.id.imageGrid);
        // grid单击点击色设为透明
        imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    protected void bindListeners() {
        // The view bound as dateView is R.id.back, and onClick sends it to confirmDiscard, not to
        // the date picker.
        dateView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        addDateHint.setOnClickListener(this);
        addLocationHint.setOnClickListener(this);
        dateInput.setOnClickListener(this);
        imageGrid.setOnItemClickListener(this);
    }

    public void registerImageReceiver() {
        IntentFilter filter = new IntentFilter();
        // Only broadcasts carrying exactly this action string reach removeReceiver.
        filter.addAction("com.valritia.removeGrowthReleaseImage");
        registerReceiver(removeReceiver, filter);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从相册选取
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                List<PhotoInfo> list = (List<PhotoInfo>) bundle.getSerializable("imgPath");
                for (PhotoInfo path : list) {
                    // 最后一个位置为默认布局所占空间
                    images.add(images.size() - 1, path);
                }
                imageAdapter.notifyDataSetChanged();
            }
            //拍照所得
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // If the camera did not write the file, for example because the user cancelled it,
                // nothing is added.
                if (new File(cameraImagePath).exists()) {
                    PhotoInfo weiBoInfo = new PhotoInfo();
                    weiBoInfo.setPathAbsolute(cameraImagePath);
                    images.add(images.size() - 1, weiBoInfo);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }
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
            case R.id.addDateHint:
                addDateHint.setVisibility(View.GONE);
                dateLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.addLocationHint:
                addLocationHint.setVisibility(View.GONE);
                locationLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.dateInput:
                // 选择日期
                showDatePicker();
                break;
        }
    }

    /**
     * Holds the activity explicitly and hands the chosen day back through showDate.
     */
    private class ReleaseDatePickerListener implements DatePickerDialog.OnDateSetListener {

        private final GrowthReleaseActivity2 activity;

        ReleaseDatePickerListener(GrowthReleaseActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            Time time = new Time();
            // Time.set(day, month, year) clears the hour, minute and second, and the month stays
            // zero-based as DatePicker reports it.
            time.set(dayOfMonth, monthOfYear, year);
            // 拿到所选择的时间
            long millis = time.toMillis(true);
            activity.showDate(millis);
        }
    }


    /**
     * @category 上传图片日志到后台
     */
    private void uploadGrowth() {
        // The database row is written with FAIL before the in-memory state changes to UPLOADING
        // below, so the stored copy and the broadcast copy differ in state.
        growth.setState(UploadStatus.FAIL);
        growth.save(DbManager.getDatabase(2));
        final Dialog dialog = DialogUtils.showLoading(this);
        AsyncCallbackTask task = new GrowthReleaseLoadTask(this);
        // The task is built just above, so requireNonNull never throws here; the handler receives
        // both the task and the loading dialog.
        task.setCallback(new GrowthUploadResultHandler(this, Objects.requireNonNull(task), dialog));
        // Set before submitGrowth broadcasts growth, so the addLocalGrowth broadcast carries
        // UPLOADING, and before the task starts, so a quick result is not overwritten.
        growth.setState(UploadStatus.UPLOADING);
        task.startTask(new Void[0]);
    }


    /**
     * @category 确定放弃编辑
     */

    private void confirmDiscard() {
        // 无内容时 hasContent 已直接退出
        if (hasContent())
            DialogUtils.showTitledDialog(this, "确定放弃？", "确定",
                    "取消", new GrowthReleaseFinishListener(this)).show();
    }

    /**
     * Without a non-blank title, only a toast is shown and nothing is saved or sent. Otherwise the
     * images are copied, uploadGrowth runs first so the broadcast growth already carries
     * UPLOADING, the button is disabled against repeat taps, and the screen finishes.
     */
    protected void submitGrowth() {
        // 设置标题，主题等
        growth.setTitle(titleInput.getText().toString().trim());
        growth.setContent(contentInput.getText().toString().trim());
        growth.setLocation(locationInput.getText().toString().trim());
        // A title made only of spaces trims to empty and is rejected.
        if (!TextUtils.isEmpty(growth.getTitle())) {
            List iss = new ArrayList();

            // Stops before the placeholder so the null is never cast; every earlier element is a
            // PhotoInfo.
            for (int i = 0; i < images.size() - 1; i++) {
                PhotoInfo data = (PhotoInfo) images.get(i);
                iss.add(new GrowthImage(classId, 0, 0, data
                        .getPathAbsolute()));
            }
            growth.setImages(iss);
            growth.setCreateTime(DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            // 带着数据后台上传
            uploadGrowth();
            publishButton.setClickable(false);
            // 广播新增的本地成长
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("growth", growth);
            intent.putExtras(bundle);
            intent.setAction("com.valritia.addLocalGrowth");
            BroadcastUtil.sendBroadcast(this, intent);
            finish();
            ActivityUtil.playExitAnimation(this);
        } else ActivityUtil.showToast("请添加主题", Toast.LENGTH_SHORT);

    }

    /**
     * Returns true when there is something to lose, despite the variable name. Only extra images
     * and content count, so a typed title alone does not. When it returns false, it has already
     * called goBack.
     */
    protected boolean hasContent() {
        boolean isEmpty = false;
        if (images.size() > 1
                || !TextUtils.isEmpty(contentInput.getText().toString().trim()))
            isEmpty = true;
        else
            goBack();
        return isEmpty;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(removeReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The last grid position is always the add tile.
        if (position == images.size() - 1) {
            // With 8 pictures the size is 9 and the picker opens; with 9 pictures the size is 10
            // and the toast appears. The popup is given the number of pictures already chosen.
            if (images.size() <= 9) {

                ActivityUtil.hideKeyboard(this);
                ImagePickerPopup popup = new ImagePickerPopup(this, v, images.size() - 1);
                popup.show();
                popup.setCallback(this);
            } else
                ActivityUtil.showToast("最多添加9张照片", Toast.LENGTH_SHORT);
        } else {
            // Because the placeholder is last, a grid position maps straight to the same index in
            // this path list.
            List imgs = new ArrayList();
            for (int i = 0; i < images.size() - 1; i++) {
                PhotoInfo item = (PhotoInfo) images.get(i);
                imgs.add(item.getPathAbsolute());
            }
            Intent i = new Intent(this, GrowthReleaseImagePagerActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("image_urls", (Serializable) imgs);
            i.putExtras(b);// 图片地址集
            i.putExtra("image_index", position);// 首张要显示的图片位置
            startActivity(i);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 响应返回键响应事件
        if (keyCode == KeyEvent.KEYCODE_BACK)
            confirmDiscard();
        // Back goes through confirmDiscard, and super.onKeyDown is not called for any key.
        return false;
    }
}
