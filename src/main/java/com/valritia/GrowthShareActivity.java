/*
 * Shows a received growth's text and one image, together with a grid of five share targets, and
 * shares the growth through ShareSDK to the target that is tapped. imageUrl holds the sized URL of
 * the image currently shown and is empty when the growth has no images. It decides whether an
 * image goes into each share. Tapping the image opens a viewer when there is one image, or a
 * selection screen when there are several; that screen's returned index (request 2) changes the
 * shown and shared image. Platform callbacks are turned into messages 0 (complete), 1 (error) and
 * 2 (cancel) for GrowthShareHandler.
 */
package com.valritia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.valritia.model.Growth;
import com.valritia.model.GrowthImage;
import com.valritia.showBigPic.ImagePagerActivity;
import com.valritia.util.ImageLoadHelper;
import com.valritia.view.GrowthImgGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GrowthShareActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PlatformActionListener {

    private ImageView backButton;

    private TextView titleView;

    private TextView descView;

    private TextView pickImageView;

    private ImageView thumbView;

    private GrowthImgGridView imageGrid;

    private GrowthShareAdapter gridAdapter;

    private Growth growth;

    /**
     * Stays empty when the growth has no images, which makes WeChat shares text-only and leaves
     * out the image on the other platforms.
     */
    private String imageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.growth_share);
        // The intent must carry a Growth under "growth", because every later method dereferences
        // it.
        growth = (Growth) getIntent().getExtras().getSerializable("growth");
        initViews();
        bindListeners();
        fillContent();
        // ShareSDK is initialised here, before any share tap can reach it.
        ShareSDK.initSDK(this);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.topTitle);
        titleView.setText("分享成长");
        descView = (TextView) findViewById(R.id.descView);
        thumbView = (ImageView) findViewById(R.id.imageView);
        pickImageView = (TextView) findViewById(R.id.pickImageView);
        imageGrid = (GrowthImgGridView) findViewById(R.id.shareGrid);
        // A zero cache hint, together with the transparent selector, keeps the grid background and
        // taps free of colour.
        imageGrid.setCacheColorHint(0);
        imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        imageGrid.setOnItemClickListener(this);
        gridAdapter = new GrowthShareAdapter(this);
        imageGrid.setAdapter(gridAdapter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        thumbView.setOnClickListener(this);
        pickImageView.setOnClickListener(this);
    }

    private void fillContent() {
        if (TextUtils.isEmpty(growth.getContent()))
            descView.setVisibility(View.GONE);
        else
            descView.setText(growth.getContent());
        showImage(0);
    }

    private void showImage(int position) {
        // With no images, both clickable image views are hidden; with one image, only the picker
        // is hidden because there is nothing to choose from.
        if (growth.getImages().size() == 0) {
            thumbView.setVisibility(View.GONE);
            pickImageView.setVisibility(View.GONE);
        } else {
            if (growth.getImages().size() == 1)
                pickImageView.setVisibility(View.GONE);
            // The same sized URL is used both for display and for every share call.
            imageUrl = ((GrowthImage) growth.getImages().get(position)).getSizedUrl(500);
            ImageLoadHelper.displayImage(imageUrl, thumbView, R.drawable.default_recent_pic);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new GrowthShareHandler(this);

    private void openImages() {
        // Reachable only from views that showImage hides when the list is empty, so index 0 exists
        // here.
        if (growth.getImages().size() <= 1) {
            List imgs = new ArrayList();
            imgs.add(((GrowthImage) growth.getImages().get(0)).getSizedUrl(500));
            Intent i = new Intent(this, ImagePagerActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("image_urls", (Serializable) imgs);
            i.putExtras(b);// 图片地址集
            startActivity(i);
        } else {
            Intent i = new Intent(this, SelectShareImageActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("images", (Serializable) growth.getImages());
            i.putExtras(b);
            // Request code 2 matches the check in onActivityResult.
            startActivityForResult(i, 2);
        }
    }

    private void shareWechat() {
        Platform wechat = ShareSDK.getPlatform(this, "Wechat");
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle("来自示例应用的分享");
        sp.setText(growth.getContent());
        // Only the two WeChat targets switch between text and image share types; QQ, QZone and
        // Weibo simply add the image URL when there is one.
        if (TextUtils.isEmpty(imageUrl))
            sp.setShareType(Platform.SHARE_TEXT);
        else {
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImageUrl(imageUrl);
        }
        wechat.setPlatformActionListener(this);
        wechat.share(sp);
    }

    private void shareWechatMoments() {
        Platform wechatMoments = ShareSDK.getPlatform(this, "WechatMoments");
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setTitle("来自示例应用的分享");
        sp.setText(growth.getContent());
        if (TextUtils.isEmpty(imageUrl))
            sp.setShareType(Platform.SHARE_TEXT);
        else {
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImageUrl(imageUrl);
        }
        wechatMoments.setPlatformActionListener(this);
        wechatMoments.share(sp);
    }

    private void shareQq() {
        Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle("来自示例应用的分享");
        // The title link is the result of the platform's getShortLintk call on the site address.
        sp.setTitleUrl(qq.getShortLintk("http://www.demo-app.example", true));
        sp.setText(growth.getContent());
        if (!TextUtils.isEmpty(imageUrl))
            sp.setImageUrl(imageUrl);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    private void shareQZone() {
        Platform qZone = ShareSDK.getPlatform(this, QZone.NAME);
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle("来自示例应用的分享");
        sp.setTitleUrl(qZone.getShortLintk("http://www.demo-app.example", true));
        sp.setSite("示例应用");
        sp.setSiteUrl("http://www.demo-app.example");
        sp.setText(growth.getContent());
        if (!TextUtils.isEmpty(imageUrl))
            sp.setImageUrl(imageUrl);
        qZone.setPlatformActionListener(this);
        qZone.share(sp);
    }

    private void shareWeibo() {
        Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setTitle("来自示例应用的分享");
        sp.setTitleUrl(weibo.getShortLintk("http://www.demo-app.example", true));
        sp.setText(growth.getContent());
        if (!TextUtils.isEmpty(imageUrl))
            sp.setImageUrl(imageUrl);
        weibo.SSOSetting(false);
        weibo.setPlatformActionListener(this);
        weibo.share(sp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.topTitle:
                goBack();
                break;
            case R.id.imageView:
            case R.id.pickImageView:
                openImages();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result leaves the current image in place; an index missing from the result
        // defaults to the first image.
        if (requestCode == 2 && data != null)
            showImage(data.getIntExtra("index", 0));
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap arg2) {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 4 pick WeChat, Moments, QQ, QZone and Weibo in that order; any other
        // position does nothing.
        switch (position) {
            case 0:
                shareWechat();
                break;
            case 1:
                shareWechatMoments();
                break;
            case 2:
                shareQq();
                break;
            case 3:
                shareQZone();
                break;
            case 4:
                shareWeibo();
                break;
        }
    }

}
