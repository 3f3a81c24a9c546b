/*
 * Fetches the home data off the UI thread. The first CircleList argument calls fetchHome with its
 * own user id, and the returned Result goes to the task's callback.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.model.CircleList;
import com.valritia.task.AsyncCallbackTask;

class HomeLoadTask extends AsyncCallbackTask {
    final HomeActivity activity;

    HomeLoadTask(HomeActivity activity) {
        this.activity = activity;
    }

    protected Result loadHome(CircleList... params) {
        CircleList circleList = params[0];
        return circleList.fetchHome(circleList.getUserId());
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadHome((CircleList[]) params);
    }
}
