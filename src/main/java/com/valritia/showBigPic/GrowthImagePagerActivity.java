/*
 * Full-screen pager for the images of growth records, adding a top bar (back, save) and a bottom
 * bar (name, description, praise count, comment count, share, detail) over the base
 * ImagePagerActivity. Extras are read first: "imageList" of GrowthImage, whose URLs are appended
 * to imageUrls for the pager, plus "growth" and "hide_ops". On each page change refreshUi reloads
 * the bars from currentGrowth(), which here is the single growth from the extras and in
 * AlbumImagePagerActivity is looked up per image. Tapping a photo toggles both bars, and praise,
 * save and share act on the current growth or image.
 */
package com.valritia.showBigPic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valritia.GrowthDetailActivity;
import com.valritia.R;
import com.valritia.model.Growth;
import com.valritia.model.GrowthImage;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.BitmapSaveTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片大图显示浏览
 *
 *
 */

public class GrowthImagePagerActivity extends ImagePagerActivity implements
        View.OnClickListener, OverlayListener {
    /**
     * GrowthImage list from the extras; the entry at currentIndex is the image the save action
     * loads.
     */
    protected List imageList = new ArrayList();
    private LinearLayout topBar;
    private ImageView backButton;
    /**
     * Package-private so SaveResultListener can re-enable it after a save.
     */
    ImageView saveButton;
    private TextView nameView;
    private TextView descriptionView;
    private TextView praiseCountView;
    private TextView shareButton;
    private LinearLayout bottomBar;
    private TextView commentCountView;
    private LinearLayout detailButton;
    /**
     * Growth from the "growth" extra, returned by the base currentGrowth().
     */
    private Growth growth;

    // 是否隐藏评论点赞等操作
    private boolean hideOps = false;

    @Override
    protected void findViews() {
        super.findViews();

        topBar = (LinearLayout) findViewById(R.id.top_bar);
        backButton = (ImageView) findViewById(R.id.back_button);
        saveButton = (ImageView) findViewById(R.id.save_button);
        nameView = (TextView) findViewById(R.id.name_view);
        descriptionView = (TextView) findViewById(R.id.description_view);
        praiseCountView = (TextView) findViewById(R.id.praise_view);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        commentCountView = (TextView) findViewById(R.id.comment_view);
        detailButton = (LinearLayout) findViewById(R.id.detail_view);
        shareButton = (TextView) findViewById(R.id.share_view);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        praiseCountView.setOnClickListener(this);
        detailButton.setOnClickListener(this);
    }

    @Override
    protected void setupAdapter() {
        // refreshUi needs both the views and the adapter, so it runs after super.setupAdapter();
        // onCreate has already called findViews and setListeners.
        super.setupAdapter();
        refreshUi();
    }

    @Override
    protected void refreshUi() {
        updateIndexText();

        // Subclass hook, so this may be a different record on each page.
        Growth growth = currentGrowth();

        nameView.setText(growth.getName());
        descriptionView.setText(growth.getDescription());
        updatePraiseView(growth.isLiked(), growth.getPraiseCount());
        commentCountView.setText(String.valueOf(growth.getCommentCount()));
    }

    @Override
    protected OverlayListener getOverlayListener() {
        return this;
    }

    @Override
    public void toggleOverlay() {
        // The bottom bar's visibility decides the direction, and both bars are always set to the
        // same state.
        if (bottomBar.getVisibility() == View.VISIBLE) {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));
            bottomBar.setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.push_down_out));
        } else {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
            bottomBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down_in));
            // Applied each time the bars are shown; INVISIBLE keeps the buttons' space in the
            // bars.
            if (hideOps) {
                saveButton.setVisibility(View.INVISIBLE);
                praiseCountView.setVisibility(View.INVISIBLE);
                detailButton.setVisibility(View.INVISIBLE);
                shareButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected Growth currentGrowth() {
        return growth;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.save_button:
                // Disabled until the load or save ends, so repeated taps do not start parallel
                // saves; each failure path and SaveResultListener re-enable it.
                saveButton.setEnabled(false);
                // Loads the current image through the shared ImageLoader to get a Bitmap, which
                // BitmapSaveTask then writes.
                ImageLoader.getInstance().loadImage(((GrowthImage) imageList.get(currentIndex)).getImg(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        if (bitmap != null) {
                            BitmapSaveTask task = new BitmapSaveTask(bitmap);
                            task.setListener(new SaveResultListener(GrowthImagePagerActivity.this));
                            task.execute();
                        } else {
                            ActivityUtil.showToast("保存失败", Toast.LENGTH_SHORT);
                            saveButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ActivityUtil.showToast("保存失败", Toast.LENGTH_SHORT);
                        saveButton.setEnabled(true);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // A cancelled load shows no toast but still re-enables the button.
                        saveButton.setEnabled(true);
                    }
                });

                break;
            case R.id.share_view:
                share();
                break;
            case R.id.praise_view:
                togglePraise();
                break;
            case R.id.detail_view:
                openDetail();
                break;
        }
    }

    void updatePraiseView(boolean isLiked, int count) {
        // Done icon when liked, commit icon otherwise.
        Drawable drawable = isLiked ? getResources().getDrawable(
                R.drawable.abc_ic_cab_done_holo_dark) : getResources().getDrawable(
                R.drawable.abc_ic_commit);
        // Bounds must be set because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
        // uses the drawable's own bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        praiseCountView.setCompoundDrawables(drawable, null, null, null);
        praiseCountView.setText(String.valueOf(count));
    }

    /**
     * 分享图片
     */
    private void share() {
        Growth growth = currentGrowth();
        // Images are attached first so the shared growth carries its pictures; in this class that
        // is the whole imageList.
        growth.setImages(getImages(growth));
        ActivityUtil.shareGrowth(this, growth);
        ActivityUtil.applyStartTransition(this);
    }


    private void openDetail() {
        Growth growth = currentGrowth();

        // Images are attached only when the growth has none, so an existing list is kept.
        if (growth.getImages() == null || growth.getImages().size() == 0) {
            attachImages(growth);
        }
        Intent growthIntent = new Intent(this,
                GrowthDetailActivity.class);
        growthIntent.putExtra("growth", growth);
        startActivity(growthIntent);
        ActivityUtil.applyStartTransition(this);
    }

    private void togglePraise() {
        Growth currentGrowth = currentGrowth();
        // isPraising blocks a second toggle while a request is running; it is set before the task
        // starts and cleared by PraiseTask.
        if (!currentGrowth.isPraising()) {
            // The view is updated before the request: liked with a count of 10 shows 9 and the
            // unliked icon, while the growth object itself is left unchanged here.
            int count = currentGrowth.getPraiseCount();
            if (currentGrowth.isLiked())
                count--;
            else
                count++;
            updatePraiseView(!currentGrowth.isLiked(), count);

            currentGrowth.setPraising(true);

            // The callback takes the task reference, so the task is built first and then given its
            // callback.
            AsyncCallbackTask gdTask = new GrowthDetailTask(this, currentGrowth);

            TaskCallback callback = new PraiseTask(this, gdTask, currentGrowth);
            gdTask.setCallback(callback);
            gdTask.startTask(new Void[0]);
        }
    }

    /**
     * Base version: every image belongs to the one growth, so the full list is returned.
     */
    protected List getImages(Growth growth) {
        return imageList;
    }

    /**
     * Does nothing here; AlbumImagePagerActivity fills the growth's images.
     */
    protected void attachImages(Growth growth) {
    }


    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        imageList = (List) getIntent().getExtras().getSerializable("imageList");

        // The parent may leave imageUrls null when the "image_urls" extra is absent, so an empty
        // list is made before appending.
        if (imageUrls == null) {
            imageUrls = new ArrayList();
        }
        // Each GrowthImage URL is appended in list order, which gives the pager one page per
        // image.
        for (GrowthImage gi : (List<GrowthImage>) imageList) {
            imageUrls.add(gi.getImg());
        }

        growth = (Growth) getIntent().getExtras().get("growth");

        // A missing "hide_ops" extra defaults to false, which keeps all actions visible.
        hideOps = getIntent().getBooleanExtra("hide_ops", false);
    }

}
