/*
 * Background task that uploads a cover image file for a circle and returns the resulting
 * ErrorCode.
 */
package com.valritia.tab.fragment;

import com.valritia.model.Circle;
import com.valritia.model.enums.ErrorCode;
import com.valritia.task.AsyncCallbackTask;

class UploadCoverTask extends AsyncCallbackTask {

    final CircleSettingFragment fragment;

    UploadCoverTask(CircleSettingFragment fragment) {
        super();
        this.fragment = fragment;
    }

    protected ErrorCode runTask(String... arg) {
        // Takes the circle id as a decimal string and the file path; a non-numeric id throws
        // NumberFormatException, and a fresh Circle is built from the id.
        String cid = arg[0];
        String photoPath = arg[1];
        Circle circle = new Circle(Integer.parseInt(cid));
        return circle.uploadCover(photoPath);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return runTask((String[]) params);
    }
}
