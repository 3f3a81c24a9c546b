/*
 * Background task that asks the fragment's loaded circle to dissolve itself and returns the
 * resulting ErrorCode.
 */
package com.valritia.tab.fragment;

import com.valritia.model.enums.ErrorCode;
import com.valritia.task.AsyncCallbackTask;

class DissolveCircleTask extends AsyncCallbackTask {

    final CircleSettingFragment fragment;

    DissolveCircleTask(CircleSettingFragment fragment) {
        super();
        this.fragment = fragment;
    }

    protected ErrorCode runTask(Void... arg) {
        return fragment.circle.dissolve();
    }

    @Override
    protected Object doInBackground(Object... params) {
        return runTask((Void[]) params);
    }
}
