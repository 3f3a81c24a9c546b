/*
 * Accepts a date from the release date picker and passes it to the activity as epoch milliseconds,
 * rejecting future dates with a toast.
 */
package com.valritia;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import com.valritia.util.ActivityUtil;

import java.util.Calendar;

class ReleaseDatePickerListener implements DatePickerDialog.OnDateSetListener {

	final GrowthReleaseActivity2 activity;

	ReleaseDatePickerListener(GrowthReleaseActivity2 activity) {
		this.activity = activity;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		long curTime = c.getTimeInMillis();
		// Only the date fields change and the clock time is kept. Picking today therefore gives a
		// selectTime equal to curTime, which is accepted, while tomorrow is about a day later and
		// is rejected.
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, monthOfYear);
		c.set(Calendar.DATE, dayOfMonth);
		long selectTime = c.getTimeInMillis();
		if (selectTime > curTime) {
			ActivityUtil.showToast("发生时间不能晚于当前时间", Toast.LENGTH_SHORT);
			return;
		}
		activity.showDate(selectTime);
	}
}
