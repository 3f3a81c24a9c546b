/*
 * Holds the views of a row that shows a value together with a start date and an end date.
 */
package com.valritia;

import android.widget.LinearLayout;
import android.widget.TextView;

class DateRangeRowHolder extends RowHolder {
    TextView startDateView;
    TextView endDateView;
    LinearLayout startRow;
    LinearLayout endRow;

    DateRangeRowHolder(UserActivity activity) {
        super(activity);
    }
}
