package com.valritia.model;

import java.util.Comparator;

class DynamicDescComparator implements Comparator<CircleDynamic> {

    public int compareIdsDesc(CircleDynamic e1, CircleDynamic e2) {
        // Orders by descending id and returns 0 for equal ids.
        return e1.getId() < e2.getId() ? 1 : (e1.getId() > e2.getId() ? -1 : 0);
    }

    @Override
    public int compare(CircleDynamic e1, CircleDynamic e2) {
        return compareIdsDesc(e1, e2);
    }

}
