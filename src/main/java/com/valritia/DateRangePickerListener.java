/*
 * Edits the start or end date of a work or education row through a date picker. The rangeType set
 * at construction decides which end this instance edits. onClick stores the row's positions and
 * seeds the dialog. onDateSet rereads the row by those positions, refuses a date that would put
 * the end before the start, and otherwise stores the date and refreshes the list.
 */
package com.valritia;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.valritia.model.ContactDetail;
import com.valritia.util.ActivityUtil;
import com.valritia.util.DateUtils;

import java.util.Date;
import java.util.List;

class DateRangePickerListener implements DatePickerDialog.OnDateSetListener, View.OnClickListener {
    int groupPosition;
    int childPosition;
    final UserEditActivity activity;
    /**
     * 1 edits the end date; 0 edits the start date.
     */
    int rangeType;
    String defaultDate;

    public DateRangePickerListener(UserEditActivity activity, int rangeType) {
        this.activity = activity;
        // Any argument other than 0 or 1 leaves rangeType at 0, so the listener edits start dates.
        this.rangeType = 0;
        // Today's date, used only when the row has neither date yet.
        this.defaultDate = DateUtils.dateFormat.format(new Date());
        if (rangeType == 0 || rangeType == 1)
            this.rangeType = rangeType;
    }

    @Override
    public void onClick(View view) {
        EditHolder holder = (EditHolder) view.getTag();
        this.groupPosition = holder.groupPosition;
        this.childPosition = holder.childPosition;
        ContactDetail detail = (ContactDetail) ((List) this.activity.groupItems.get(this.groupPosition)).get(this.childPosition);
        String defaultDate;
        // Seeds the dialog from the date being edited, then from the other end, then from today.
        // For example, editing the end of a row that has only a start date opens the dialog at
        // that start date.
        if (this.rangeType == 1) {
            defaultDate = detail.getEndDate();
            if (defaultDate.isEmpty()) {
                defaultDate = detail.getStartDate().isEmpty() ? this.defaultDate : detail.getStartDate();
            }
        } else {
            String start = detail.getStartDate();
            defaultDate = start.isEmpty() ? (detail.getEndDate().isEmpty() ? this.defaultDate : detail.getEndDate()) : start;
        }
        int[] ymd = DateUtils.parseDateParts(defaultDate);
        DatePickerDialog dialog = new DatePickerDialog(this.activity.context, this, ymd[0], ymd[1], ymd[2]);
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        ContactDetail detail = (ContactDetail) ((List) this.activity.groupItems.get(this.groupPosition)).get(this.childPosition);
        String selected = DateUtils.formatYmd(year, month, day);
        // Equal start and end dates pass both checks. On a rejection a toast appears and the
        // method returns before any write or refresh, so the row keeps its old date.
        if (this.rangeType == 1) {
            if (!detail.getStartDate().isEmpty()) {
                Date start = DateUtils.parseDate(selected);
                Date startDate = DateUtils.parseDate(detail.getStartDate());
                if (start.getTime() < startDate.getTime()) {
                    // The toast says the end may not be earlier than the start; the one in the
                    // else branch says the start may not be later than the end.
                    ActivityUtil.showToast("结束时间不能早于开始时间", Toast.LENGTH_SHORT);
                    return;
                }
            }
            detail.setEndDate(selected);
        } else {
            if (!detail.getEndDate().isEmpty()) {
                Date start = DateUtils.parseDate(selected);
                Date endDate = DateUtils.parseDate(detail.getEndDate());
                if (start.getTime() > endDate.getTime()) {
                    ActivityUtil.showToast("开始时间不能晚于结束时间", Toast.LENGTH_SHORT);
                    return;
                }
            }
            detail.setStartDate(selected);
        }
        this.activity.adapter.notifyDataSetChanged();
    }
}
