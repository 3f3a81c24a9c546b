/*
 * Applies a group chosen in the popup: the selected position is stored as selectedGroupId, and the
 * list is then refiltered.
 */
package com.valritia.tab.fragment;

import com.valritia.popup.IndexCallback;

class GroupSelectListener implements IndexCallback {
    final CircleHomeFragment owner;

    GroupSelectListener(CircleHomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onIndexSelected(int position) {
        owner.selectedGroupId = position;
        owner.filterByGroup();
    }
}
