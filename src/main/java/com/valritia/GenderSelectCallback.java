/*
 * Writes the gender picked in the popup into the row at the positions captured at click time. It
 * then refreshes the adapter so the row shows the new value.
 */
package com.valritia;

import com.valritia.model.ContactDetail;
import com.valritia.popup.OnItemSelectedListener;

import java.util.List;

class GenderSelectCallback implements OnItemSelectedListener {
    final GenderClickListener holder;
    private final int groupPosition;
    private final int childPosition;
    GenderSelectCallback(GenderClickListener holder, int groupPosition, int childPosition) {
        this.holder = holder;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onItemSelected(String selected) {
        ContactDetail detail = (ContactDetail) ((List) this.holder.activity.groupItems.get(this.groupPosition)).get(this.childPosition);
        // The chosen label string itself becomes the stored value.
        detail.setValue(selected);
        this.holder.activity.adapter.notifyDataSetChanged();
    }
}
