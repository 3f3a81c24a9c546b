/*
 * Orders SystemMsg objects by their time strings parsed with DateUtils, newest first;
 * SystemMsg.comparator returns it when sortAsc is false.
 */
package com.valritia.model;

import com.valritia.util.DateUtils;

import java.util.Comparator;

class TimeDescComparator implements Comparator {

    /**
     * 按时间降序
     */
    public int compareTimeDesc(SystemMsg msg1, SystemMsg msg2) {
        long time1 = DateUtils.parseDateTimeMillis(msg1.getTime());
        long time2 = DateUtils.parseDateTimeMillis(msg2.getTime());
        if (time1 == time2) {
            return 0;
        }
        // The later time returns -1 so it sorts first; equal times give 0 and keep their order.
        if (time1 > time2) {
            return -1;
        }
        return 1;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareTimeDesc((SystemMsg) o1, (SystemMsg) o2);
    }
}
