/*
 * Close button handler for NoticesActivity. It finishes the activity, then runs ActivityUtil's
 * exit transition, just as the back button does.
 */
package com.valritia;

import android.view.View;

import com.valritia.util.ActivityUtil;

class NoticesCloseListener implements View.OnClickListener {
    final NoticesActivity activity;

    NoticesCloseListener(NoticesActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
        ActivityUtil.exitTransition(this.activity);
    }
}
