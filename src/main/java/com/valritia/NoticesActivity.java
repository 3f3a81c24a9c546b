/*
 * Shows the registration agreement page in a WebView under a title bar. A loading dialog is shown
 * before PageUrls.agreementUrl is loaded, and a NoticesChromeClient is attached to the page.
 */
package com.valritia;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.util.DialogUtils;
import com.valritia.util.PageUrls;

/**
 * 用户注册协议
 *
 */
public class NoticesActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private WebView webView;
    Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_notices);
        backButton = (ImageView) findViewById(R.id.aty_title_bar_back_button);
        backButton.setOnClickListener(new NoticesCloseListener(this));
        titleView = (TextView) findViewById(R.id.aty_title_bar_title);
        titleView.setText("示例用户注册协议");
        titleView.setOnClickListener(new NoticesBackListener(this));
        loadingDialog = DialogUtils.createLoadingDialog(this, "加载中");
        // The dialog is shown before loadUrl. The chrome client is built with this activity, which
        // owns loadingDialog.
        loadingDialog.show();
        webView = (WebView) findViewById(R.id.aty_web_view);
        webView.setWebChromeClient(new NoticesChromeClient(this));
        webView.loadUrl(PageUrls.agreementUrl);
    }
}
