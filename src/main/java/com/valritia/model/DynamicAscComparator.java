/*
 * Sorts CircleDynamic items by ascending id, and compare only delegates to compareIds, so both
 * entry points give the same order.
 */
package com.valritia.model;

import java.util.Comparator;

class DynamicAscComparator implements Comparator<CircleDynamic> {

    public int compareIds(CircleDynamic e1, CircleDynamic e2) {
        // Orders by ascending id; equal ids compare as 0.
        return e1.getId() < e2.getId() ? -1 : (e1.getId() > e2.getId() ? 1 : 0);
    }

    @Override
    public int compare(CircleDynamic e1, CircleDynamic e2) {
        return compareIds(e1, e2);
    }

}
