/*
 * Shows the common-questions page in a WebView, reusing the agreement screen's aty_notices layout.
 * A loading dialog is shown before PageUrls.questionUrl loads, and a QuestionsChromeClient is
 * attached.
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
 * 常见问题
 *
 */
public class QuestionsActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private WebView webView;
    Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_notices);
        backButton = (ImageView) findViewById(R.id.aty_title_bar_back_button);
        backButton.setOnClickListener(new QuestionsCloseListener(this));
        titleView = (TextView) findViewById(R.id.aty_title_bar_title);
        titleView.setText("常见问题");
        titleView.setOnClickListener(new QuestionsBackListener(this));
        loadingDialog = DialogUtils.createLoadingDialog(this, "加载中");
        // The dialog is shown before loadUrl. The chrome client is built with this activity, which
        // owns loadingDialog.
        loadingDialog.show();
        webView = (WebView) findViewById(R.id.aty_web_view);
        webView.setWebChromeClient(new QuestionsChromeClient(this));
        webView.loadUrl(PageUrls.questionUrl);
    }
}
