/*
 * Orders ContactDetail objects by the rank ContactFieldType.sortOrder gives their type, then by
 * id, both ascending.
 */
package com.valritia.model;

import com.valritia.model.enums.ContactFieldType;

import java.util.Comparator;

class MsgSortComparator implements Comparator {

    /**
     * 按类型升序，类型相同时按编号升序
     *
     * @return 负数：cd1在cd2前，正数：cd1在cd2后。
     */
    public int compareMsgs(ContactDetail cd1, ContactDetail cd2) {
        int mid1 = ContactFieldType.sortOrder(cd1.getType());
        int mid2 = ContactFieldType.sortOrder(cd2.getType());
        // Ids decide only on equal ranks: ids 7 and 3 give 4, so cd1 sorts after cd2.
        if (mid1 == mid2) {
            return cd1.getId() - cd2.getId();
        }
        return mid1 - mid2;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareMsgs((ContactDetail) o1, (ContactDetail) o2);
    }
}
