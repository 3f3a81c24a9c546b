/*
 * Takes the date picked for a growth entry and stores it on the release activity as epoch
 * milliseconds, refusing dates after the present.
 */
package com.valritia;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import com.valritia.util.ActivityUtil;

import java.util.Calendar;

class GrowthDateSetListener implements DatePickerDialog.OnDateSetListener {
    final GrowthReleaseActivity activity;

    GrowthDateSetListener(GrowthReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The calendar starts at the current moment and only year, month and day are replaced, so
        // the time of day stays that of now; picking today gives man equal to now, which passes
        // the check.
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.set(Calendar.YEAR, year);
        // The month is zero-based, as both Calendar and DatePicker count it.
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        long man = c.getTimeInMillis();
        // A date in the future is rejected.
        if (man > now) {
            ActivityUtil.showToast("发生时间不能晚于当前时间", Toast.LENGTH_SHORT);
        } else {
            activity.setOccurTime(man);
        }
    }
}
