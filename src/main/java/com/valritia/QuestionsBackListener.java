/*
 * Back button handler for QuestionsActivity. It finishes the activity, then applies the shared
 * exit transition through ActivityUtil.
 */
package com.valritia;

import android.view.View;

import com.valritia.util.ActivityUtil;

class QuestionsBackListener implements View.OnClickListener {
    final QuestionsActivity activity;

    QuestionsBackListener(QuestionsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
        ActivityUtil.exitTransition(this.activity);
    }
}
