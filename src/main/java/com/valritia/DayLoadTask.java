/*
 * Loads album data for one direction on a background thread. It builds month and day requests from
 * the activity. When isForward is set, fetchRange runs from the month request to a GrowthDate
 * built from albumData; otherwise it runs from that GrowthDate to the day request.
 */
package com.valritia;

import com.valritia.model.GrowthDate;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

import java.util.Objects;

class DayLoadTask extends AsyncCallbackTask {
    final AlbumDayActivity activity;
    private final boolean isForward;
    DayLoadTask(AlbumDayActivity activity, boolean isForward) { this.activity = activity; this.isForward = isForward; }

    protected Result loadDay(Void... params) {
        GrowthDate mr = this.activity.buildMonthRequest();
        GrowthDate dr = this.activity.buildDayRequest();
        // Throws NullPointerException here if albumData is null, after both requests are already
        // built.
        GrowthDate ml = new GrowthDate(Objects.requireNonNull(this.activity.albumData));
        return isForward ? this.activity.albumData.fetchRange(mr, ml): this.activity.albumData.fetchRange(ml, dr);
    }
    @Override
    protected Object doInBackground(Object[] params) {
        return this.loadDay((Void[]) params);
    }
}
