/*
 * Background task that sends the enrollment form held on GrowthEnrollActivity: contact name and
 * phone, member count, remark and the isme flag.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class GrowthEnrollTask extends AsyncCallbackTask {
    final GrowthEnrollActivity activity;

    GrowthEnrollTask(GrowthEnrollActivity activity) {
        this.activity = activity;
    }

    // An existing enrollment is edited, otherwise a new one is made for the growth.
    protected Result enroll(Void... params) {
        // Both calls pass the same form fields and differ only in the first id: enrollId, say 12,
        // when it is positive, and growthId when enrollId is zero or negative.
        return activity.enrollId > 0 ? activity.growth
                .submitEnrollForm(activity.enrollId, activity.contactName,
                        activity.contactPhone, activity.memberCount,
                        activity.remark, activity.isme)
                : activity.growth.submitEnrollForm(activity.growthId,
                activity.contactName, activity.contactPhone,
                activity.memberCount,
                activity.remark, activity.isme);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return enroll((Void[]) params);
    }
}
