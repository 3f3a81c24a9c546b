/*
 * Watches the notices WebView's loading progress and dismisses the activity's loading dialog once
 * progress reaches 100. Earlier progress values are ignored.
 */
package com.valritia;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class NoticesChromeClient extends WebChromeClient {
    final NoticesActivity activity;

    NoticesChromeClient(NoticesActivity activity) {
        this.activity = activity;
    }

    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            this.activity.loadingDialog.dismiss();
        }
    }
}
