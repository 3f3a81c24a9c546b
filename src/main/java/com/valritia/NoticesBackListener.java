/*
 * Back button handler for NoticesActivity. It finishes the activity, then applies the shared exit
 * transition through ActivityUtil.
 */
package com.valritia;

import android.view.View;

import com.valritia.util.ActivityUtil;

class NoticesBackListener implements View.OnClickListener {
    final NoticesActivity activity;

    NoticesBackListener(NoticesActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
        ActivityUtil.exitTransition(this.activity);
    }
}
