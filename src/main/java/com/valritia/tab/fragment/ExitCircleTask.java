/*
 * Background task that calls exit on the fragment's loaded member record and returns its
 * ErrorCode; it takes no parameters.
 */
package com.valritia.tab.fragment;

import com.valritia.model.enums.ErrorCode;
import com.valritia.task.AsyncCallbackTask;

class ExitCircleTask extends AsyncCallbackTask {

    final CircleSettingFragment fragment;

    ExitCircleTask(CircleSettingFragment fragment) {
        super();
        this.fragment = fragment;
    }

    protected ErrorCode runTask(Void... arg) {
        return fragment.member.exit();
    }

    @Override
    protected Object doInBackground(Object... params) {
        return runTask((Void[]) params);
    }
}
