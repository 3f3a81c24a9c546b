/*
 * Orders SystemMsg objects by their time strings parsed with DateUtils, oldest first;
 * SystemMsg.comparator returns it for ascending sorts.
 */
package com.valritia.model;

import com.valritia.util.DateUtils;

import java.util.Comparator;

class TimeAscComparator implements Comparator {

    /**
     * 按时间升序
     */
    public int compareTimeAsc(SystemMsg msg1, SystemMsg msg2) {
        long time1 = DateUtils.parseDateTimeMillis(msg1.getTime());
        long time2 = DateUtils.parseDateTimeMillis(msg2.getTime());
        // Compares instead of subtracting, so it returns only -1, 0 or 1 and never truncates a
        // large long gap to int.
        if (time1 == time2) {
            return 0;
        }
        if (time1 > time2) {
            return 1;
        }
        return -1;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareTimeAsc((SystemMsg) o1, (SystemMsg) o2);
    }
}
