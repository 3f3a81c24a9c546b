/*
 * Confirm callback for CircleGuideActivity. On confirm it broadcasts com.valritia.removeInitCircle
 * with the circle id under cid, saves a Circle with that id in state SyncState.DEL to
 * DbManager.getDatabase(2), and then closes the activity; cancel does nothing.
 */
package com.valritia;

import android.content.Intent;

import com.valritia.db.DbManager;
import com.valritia.listener.ActionCallback;
import com.valritia.model.Circle;
import com.valritia.model.SyncState;
import com.valritia.util.BroadcastUtil;

class GuideConfirmCallback implements ActionCallback {

    final CircleGuideActivity activity;

    GuideConfirmCallback(CircleGuideActivity circleguideactivity) {
        activity = circleguideactivity;
    }

    public void onCancel() {
    }

    public void onConfirm() {
        Intent intent = new Intent("com.valritia.removeInitCircle");
        intent.putExtra("cid", activity.circleId);
        BroadcastUtil.sendBroadcast(activity, intent);

        Circle circle = new Circle(activity.circleId);
        // Only the id and the state are set on this new Circle before it is saved.
        circle.setState(SyncState.DEL);
        circle.save(DbManager.getDatabase(2));
        activity.finishActivity();
    }
}
