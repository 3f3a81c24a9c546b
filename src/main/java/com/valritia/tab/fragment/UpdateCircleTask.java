/*
 * Background task that applies new name and description values to the loaded circle through update
 * and returns its ErrorCode.
 */
package com.valritia.tab.fragment;

import com.valritia.model.Circle;
import com.valritia.model.enums.ErrorCode;
import com.valritia.task.AsyncCallbackTask;

class UpdateCircleTask extends AsyncCallbackTask {

    final CircleSettingFragment fragment;

    UpdateCircleTask(CircleSettingFragment fragment) {
        super();
        this.fragment = fragment;
    }

    protected ErrorCode runTask(Circle... arg) {
        // Expects exactly two circles, the loaded one first and the one with new values second;
        // fewer throws ArrayIndexOutOfBoundsException.
        Circle oldCircle = arg[0];
        Circle newCircle = arg[1];
        return oldCircle.update(newCircle);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return runTask((Circle[]) params);
    }
}
