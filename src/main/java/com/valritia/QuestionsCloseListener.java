/*
 * Close button handler for QuestionsActivity. It finishes the activity, then runs ActivityUtil's
 * exit transition, the same as its back button.
 */
package com.valritia;

import android.view.View;

import com.valritia.util.ActivityUtil;

class QuestionsCloseListener implements View.OnClickListener {
    final QuestionsActivity activity;

    QuestionsCloseListener(QuestionsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
        ActivityUtil.exitTransition(this.activity);
    }
}
