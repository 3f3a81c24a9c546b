/*
 * Background task that loads comments for the detail screen: the first page when none are held
 * yet, otherwise the page before the stored time.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class GrowthLoadTask extends AsyncCallbackTask {
    final GrowthDetailActivity activity;

    GrowthLoadTask(GrowthDetailActivity activity) {
        this.activity = activity;
    }

    protected Result loadGrowth(Void... params) {
        Result result;
        if (activity.pageInfo.getCommentCount() == 0) {
            result = activity.pageInfo.loadComments();
        } else {
            // The load state's last time acts as the paging cursor passed to loadCommentsBefore.
            long time = activity.pageInfo.getLoadState().getLastTime();
            result = activity.pageInfo.loadCommentsBefore(time);
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadGrowth((Void[]) params);
    }
}
