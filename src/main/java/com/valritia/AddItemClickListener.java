/*
 * Handles a tap on a section header by appending one new detail row to that section. The header at
 * position g names the section, but that section's rows live in the item list at g - 1. So the
 * listener reads groupTypes at g and groupItems at g - 1, picks a field type, has the activity
 * create the detail, and refreshes the adapter.
 */
package com.valritia;

import android.view.View;

import com.valritia.model.ContactDetail;
import com.valritia.model.enums.ContactFieldType;
import com.valritia.model.enums.ProfileSection;

import java.util.Iterator;
import java.util.List;

class AddItemClickListener implements View.OnClickListener {
    final UserEditActivity activity;
    public AddItemClickListener(UserEditActivity activity) { this.activity = activity; }

    /**
     * Returns the first field in the section's list, skipping D_AVATAR, that no existing row uses.
     * If every field is taken, it falls back to the list's first entry, which gives a duplicate.
     */
    private ContactFieldType findMissingField(int groupPosition) {
        ProfileSection section = this.activity.groupTypes.get(groupPosition);
        List items = this.activity.groupItems.get(groupPosition - 1);
        for (ContactFieldType field : ContactFieldType.fieldsBySection.get(section)) {
            if (field == ContactFieldType.D_AVATAR) continue;
            boolean exists = false;
            for (Iterator it = items.iterator(); it.hasNext(); ) {
                ContactDetail d = (ContactDetail) it.next();
                if (field == d.getField()) { exists = true; break; }
            }
            if (!exists) return field;
        }
        return ContactFieldType.fieldsBySection.get(section).get(0);
    }

    @Override
    public void onClick(View view) {
        EditHolder holder = (EditHolder) view.getTag();
        int groupPosition = holder.groupPosition;
        // Header 0 has no item list before it, so taps on it do nothing.
        if (groupPosition > 0) {
            ContactFieldType field = findMissingField(groupPosition);
            ContactDetail detail = this.activity.createItem(field);
            ((List) this.activity.groupItems.get(groupPosition - 1)).add(detail);
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
