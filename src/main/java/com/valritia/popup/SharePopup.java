/*
 * Bottom-anchored popup that offers share targets in a grid and shares a page to the chosen
 * platform through ShareSDK. The constructor inflates the layout, fills the grid with four
 * ShareType entries, creates the PopupWindow and initialises ShareSDK. show stores a map; the
 * getters read its "title", "text", "pageUrl" and "imageUrl" entries and return "" for absent
 * keys. A grid tap picks a shareTo method by position. That method builds platform-specific
 * parameters and registers this object as the result listener. onComplete, onError and onCancel
 * forward codes 0, 1 and 2 to ShareHandler, which shows the toasts.
 */
package com.valritia.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.valritia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharePopup implements AdapterView.OnItemClickListener, PlatformActionListener {
    /**
     * Package-visible so ShareAdapter can inflate cells with it.
     */
    Context context;
    private View anchor;
    private View contentView;
    private PopupWindow popupWindow;
    private GridView gridView;
    private ShareAdapter adapter;
    /**
     * Replaced wholesale by show; before the first show it is empty, so every getter returns "".
     */
    private Map shareParams = new HashMap();
    @SuppressLint("HandlerLeak")
    private Handler handler = new ShareHandler(this);

    public SharePopup(Context context, View anchor) {
        super();
        this.context = context;
        this.anchor = anchor;
        contentView = LayoutInflater.from(context).inflate(
                2130903180, null);
        // This order must match the position cases in onItemClick: 0 is WEIXIN, 1 FRIEND_CIRCLE, 2
        // QQ and 3 QZONE.
        List ids = new ArrayList();
        ids.add(ShareType.WEIXIN);
        ids.add(ShareType.FRIEND_CIRCLE);
        ids.add(ShareType.QQ);
        ids.add(ShareType.QZONE);
        setupGrid(ids);
        setupPopup();

        ShareSDK.initSDK(context);
    }

    @SuppressWarnings("deprecation")
    private void setupGrid(List ids) {
        gridView = (GridView) contentView.findViewById(R.id.shareGrid);
        // A zero cache colour hint and a transparent selector remove the default scroll tint and
        // press highlight.
        gridView.setCacheColorHint(0);
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(this);

        adapter = new ShareAdapter(this, ids);
        gridView.setAdapter(adapter);
    }

    private void setupPopup() {
        popupWindow = new PopupWindow(contentView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context
                .getResources()));
    }

    protected String getTitle() {
        // Values are cast to String, so entries under these keys must be strings.
        return shareParams.containsKey("title") ? (String) shareParams
                .get("title") : "";
    }

    public void show(Map shareParams) {
        // The caller's map is kept by reference and read only when a share runs, so later changes
        // to it show up in the next share.
        this.shareParams = shareParams;
        // This popup sits at the bottom centre of the anchor's window rather than dropping down
        // from the anchor.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    protected String getText() {
        return shareParams.containsKey("text") ? (String) shareParams
                .get("text") : "";
    }

    /**
     * getTitleUrl and getUrl both read pageUrl, so the title link and the target link are the same
     * page.
     */
    protected String getTitleUrl() {
        return shareParams.containsKey("pageUrl") ? (String) shareParams
                .get("pageUrl") : "";
    }

    protected String getUrl() {
        return shareParams.containsKey("pageUrl") ? (String) shareParams
                .get("pageUrl") : "";
    }

    protected String getImageUrl() {
        return shareParams.containsKey("imageUrl") ? (String) shareParams
                .get("imageUrl") : "";
    }

    protected void shareToWechat() {
        Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
        Wechat.ShareParams wechatParams = new Wechat.ShareParams();
        wechatParams.setShareType(Platform.SHARE_WEBPAGE);
        wechatParams.setTitle(getTitle());
        wechatParams.setTitleUrl(getTitleUrl());
        wechatParams.setText(getText());
        wechatParams.setImageUrl(getImageUrl());
        wechatParams.setUrl(getUrl());
        wechat.setPlatformActionListener(this);
        wechat.share(wechatParams);
    }

    protected void shareToWechatMoments() {
        Platform moment = ShareSDK.getPlatform(context,
                WechatMoments.NAME);
        WechatMoments.ShareParams momentParams = new WechatMoments.ShareParams();
        momentParams.setShareType(Platform.SHARE_WEBPAGE);
        momentParams.setTitle(getTitle());
        momentParams.setTitleUrl(getTitleUrl());
        momentParams.setText(getText());
        // Unlike the WeChat friend and QQ paths, this path sets an image url only when one is
        // present.
        if (!TextUtils.isEmpty(getImageUrl()))
            momentParams.setImageUrl(getImageUrl());
        momentParams.setUrl(getUrl());
        moment.setPlatformActionListener(this);
        moment.share(momentParams);
    }

    protected void shareToQq() {
        Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
        QQ.ShareParams qqParams = new QQ.ShareParams();
        qqParams.setTitle(getTitle());
        qqParams.setTitleUrl(getTitleUrl());
        qqParams.setText(getText());
        qqParams.setImageUrl(getImageUrl());
        qqParams.setUrl(getUrl());
        qq.setPlatformActionListener(this);
        qq.share(qqParams);
    }

    protected void shareToQZone() {
        Platform qzone = ShareSDK.getPlatform(context,
                QZone.NAME);
        QZone.ShareParams qzoneParams = new QZone.ShareParams();
        qzoneParams.setTitle(getTitle());
        qzoneParams.setTitleUrl(getTitleUrl());
        qzoneParams.setText(getText());
        qzoneParams.setImageUrl(getImageUrl());
        qzoneParams.setUrl(getUrl());
        qzone.setPlatformActionListener(this);
        qzone.share(qzoneParams);

    }

    protected void shareToWeibo() {
        Platform sina = ShareSDK.getPlatform(context,
                SinaWeibo.NAME);
        SinaWeibo.ShareParams sinaParams = new SinaWeibo.ShareParams();
        sinaParams.setTitle(getTitle());
        // The title link is passed through the platform's getShortLintk before it is shared.
        sinaParams.setTitleUrl(sina.getShortLintk(getTitleUrl(), true));
        sinaParams.setText(getText());
        if (!TextUtils.isEmpty(getImageUrl()))
            sinaParams.setImageUrl(getImageUrl());
        sina.SSOSetting(false);
        sina.setPlatformActionListener(this);
        sina.share(sinaParams);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // These codes must match ShareHandler's cases; 2 marks a cancel and produces no toast.
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap res) {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onError(Platform platform, int action,
                        Throwable t) {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Dispatch is by position, so it depends on the list order built in the constructor.
        switch (position) {
            case 0: // WEIXIN
                shareToWechat();
                break;
            case 1: // FRIEND_CIRCLE
                shareToWechatMoments();
                break;
            case 2: // QQ
                shareToQq();
                break;
            case 3: // QZONE
                shareToQZone();
                break;
            case 4: // WEIBO
                shareToWeibo();
                break;
        }
    }
}
