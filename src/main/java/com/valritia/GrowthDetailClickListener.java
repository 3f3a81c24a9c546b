/*
 * Closes the comment input on the detail screen: it hides the soft keyboard, shows the bottom bar
 * again and removes the comment box from the layout.
 */
package com.valritia;

import android.view.View;

import com.valritia.util.ActivityUtil;

class GrowthDetailClickListener implements View.OnClickListener {
    final GrowthDetailActivity activity;

    GrowthDetailClickListener(GrowthDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityUtil.hideKeyboard(activity.context);
        activity.bottomBar.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the box takes no room while hidden.
        activity.commentBox.setVisibility(View.GONE);
    }
}
