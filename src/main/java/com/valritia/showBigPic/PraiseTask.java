/*
 * Callback for the praise request started by GrowthImagePagerActivity.togglePraise. It clears the
 * growth's praising flag whatever the result. On success it saves the growth through DbManager
 * when its sync state is UPDATE, redraws the praise view from the growth and broadcasts a new
 * Growth built from cid and id with the praise count and liked flag copied in.
 */
package com.valritia.showBigPic;

import android.content.Intent;
import android.os.Bundle;

import com.valritia.db.DbManager;
import com.valritia.model.Growth;
import com.valritia.model.SyncState;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.BroadcastUtil;

class PraiseTask extends TaskCallback {
    final GrowthImagePagerActivity activity;
    private final Growth growth;

    PraiseTask(GrowthImagePagerActivity activity, AsyncCallbackTask task, Growth growth) {
        super(task);
        this.activity = activity;
        this.growth = growth;
    }

    public void handlePraiseResult(Result result) {
        // Cleared first so a failed request also lets the user tap praise again.
        growth.setPraising(false);
        if (result.isSuccess()) {
            if (growth.getState() == SyncState.UPDATE) {
                growth.save(DbManager.getDatabase(2));
            }
            // Redraws from the growth's own values, replacing the count shown before the request.
            activity.updatePraiseView(growth.isLiked(), growth.getPraiseCount());

            Bundle _data = new Bundle();
            Growth _growth = new Growth(growth.getCid(), growth.getId());
            _growth.setPraiseCount(growth.getPraiseCount());
            _growth.setLiked(growth.isLiked());
            _data.putSerializable("growth", _growth);
            Intent intent = new Intent("com.valritia.refreshGrowthPraiseCount");
            intent.putExtras(_data);
            BroadcastUtil.sendBroadcast(activity, intent);
        }
    }

    @Override
    public void onResult(Object obj) {
        handlePraiseResult((Result) obj);
    }
}
