package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.db.DbManager;
import com.valritia.model.Circle;
import com.valritia.model.CircleList;
import com.valritia.model.CircleMembers;
import com.valritia.model.SyncState;
import com.valritia.task.AsyncCallbackTask;

/**
 * Checks each circle's stored members. It marks the list as UPDATE when at least one circle took
 * its member counts from them.
 */
class HomeUpdateCheckTask extends AsyncCallbackTask {
    final HomeActivity activity;

    HomeUpdateCheckTask(HomeActivity activity) {
        this.activity = activity;
    }

    protected Result checkUpdates(CircleList... params) {
        CircleList circleList = params[0];
        boolean needsMemberUpdate = false;
        for (Circle circle : circleList.getCircles()) {
            // Negative ids are skipped. Every other circle is checked: home's contact sync stored
            // the members of each circle it keeps, so their counts may have changed.
            if (circle.getId() >= 0) {
                CircleMembers circleMembers = new CircleMembers(circle.getId());
                circleMembers.load(DbManager.getDatabase(1));
                circleMembers.setCircleId(circleMembers.getCircleId());
                // A circle with stored members takes their counts on the row stored for it (what
                // another screen stored, such as a new name, stays), is written to database 2 and
                // takes them as its member ids.
                if (circleMembers.getCount() > 0) {
                    circleMembers.save(DbManager.getDatabase(2));
                    circle.load(DbManager.getDatabase(1));
                    circle.applySummary(circleMembers.getSummary());
                    circle.setDatabase(DbManager.getDatabase(2));
                    circle.setMemberIds(circleMembers.getMemberIds());
                    needsMemberUpdate = true;
                }
            }
        }
        // Success either way, so the callback reloads the list with what other screens stored
        // (a circle created or changed there).
        if (needsMemberUpdate) {
            circleList.setSyncState(SyncState.UPDATE);
        }
        return Result.createUnknownSuccess();
    }

    @Override
    protected Object doInBackground(Object... params) {
        return checkUpdates((CircleList[]) params);
    }
}
