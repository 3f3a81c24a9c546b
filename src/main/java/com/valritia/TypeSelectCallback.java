/*
 * Applies a type chosen in the popup. The label is mapped back to a field type; unless that is
 * UNKNOWN, it is set on the row at the captured positions and the adapter redraws.
 */
package com.valritia;

import com.valritia.model.ContactDetail;
import com.valritia.model.enums.ContactFieldType;
import com.valritia.popup.OnItemSelectedListener;

import java.util.List;

class TypeSelectCallback implements OnItemSelectedListener {
    final TypeClickListener holder;
    private final int groupPosition;
    private final int childPosition;
    TypeSelectCallback(TypeClickListener holder, int groupPosition, int childPosition) {
        this.holder = holder;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onItemSelected(String selected) {
        ContactFieldType field = ContactFieldType.fromLabel(selected);
        if (ContactFieldType.UNKNOWN != field) {
            ContactDetail detail = (ContactDetail) ((List) this.holder.activity.groupItems.get(this.groupPosition)).get(this.childPosition);
            // Only the field changes; the typed value stays and now appears under the new label.
            detail.setField(field);
            this.holder.activity.adapter.notifyDataSetChanged();
        }
    }
}
