/*
 * Opens a date picker for a birthday row and writes the chosen date back into that row's detail.
 * onClick stores the row's group and child positions in fields and seeds the dialog from the
 * current value. onDateSet later reads the same fields, so it updates whichever row was clicked
 * last.
 */
package com.valritia;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import com.valritia.model.ContactDetail;
import com.valritia.util.DateUtils;

import java.util.List;

class BirthdayPickerListener implements DatePickerDialog.OnDateSetListener, View.OnClickListener {
    /**
     * One instance is shared by every birthday row, so each click overwrites these positions.
     */
    int groupPosition;
    int childPosition;
    final UserEditActivity activity;
    String defaultDate;

    public BirthdayPickerListener(UserEditActivity activity) {
        this.activity = activity;
        this.defaultDate = "1990-01-01";
    }

    @Override
    public void onClick(View view) {
        EditHolder holder = (EditHolder) view.getTag();
        this.groupPosition = holder.groupPosition;
        this.childPosition = holder.childPosition;
        ContactDetail detail = (ContactDetail) ((List) this.activity.groupItems.get(this.groupPosition)).get(this.childPosition);
        String val = detail.getValue();
        // An empty value opens the dialog at the fixed default instead of today.
        String dateStr = val.isEmpty() ? this.defaultDate : val;
        int[] parts = DateUtils.parseDateParts(dateStr);
        DatePickerDialog dialog = new DatePickerDialog(this.activity.context, this, parts[0], parts[1], parts[2]);
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        ContactDetail detail = (ContactDetail) ((List) this.activity.groupItems.get(this.groupPosition)).get(this.childPosition);
        // Stores the formatYmd text, then refreshes so the row shows it.
        detail.setValue(DateUtils.formatYmd(year, month, day));
        this.activity.adapter.notifyDataSetChanged();
    }
}
