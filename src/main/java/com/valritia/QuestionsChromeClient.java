/*
 * Watches the questions WebView's loading progress and dismisses the activity's loading dialog
 * once progress reaches 100. Earlier progress values are ignored.
 */
package com.valritia;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class QuestionsChromeClient extends WebChromeClient {
    final QuestionsActivity activity;

    QuestionsChromeClient(QuestionsActivity activity) {
        this.activity = activity;
    }

    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            this.activity.loadingDialog.dismiss();
        }
    }
}
