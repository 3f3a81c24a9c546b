/*
 * Lets the user change a row's field type by tapping its title. The row's section is read from the
 * header after its group, the same rule the adapter uses. The listener builds the type labels for
 * that section, shows them in a popup titled with the section label, and passes the row's
 * positions to a TypeSelectCallback.
 */
package com.valritia;

import android.view.View;

import com.valritia.model.ContactDetail;
import com.valritia.model.enums.ContactFieldType;
import com.valritia.model.enums.ProfileSection;
import com.valritia.popup.StringListPopup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class TypeClickListener implements View.OnClickListener {
    final UserEditActivity activity;
    public TypeClickListener(UserEditActivity activity) { this.activity = activity; }

    /**
     * For BASIC it offers only fields that no row in the group uses yet, skipping D_AVATAR, so a
     * basic field cannot be picked twice. For example, if the group already has a name row, the
     * name label is left out. For any other section every field's label is offered.
     */
    private List buildTypeNames(int groupPosition, int childPosition) {
        ProfileSection section = this.activity.groupTypes.get(groupPosition + 1);
        List names = new ArrayList();
        if (ProfileSection.BASIC == section) {
            List items = this.activity.groupItems.get(groupPosition);
            for (ContactFieldType f : ContactFieldType.fieldsBySection.get(section)) {
                if (f == ContactFieldType.D_AVATAR) continue;
                boolean exists = false;
                for (Iterator it = items.iterator(); it.hasNext(); ) {
                    ContactDetail d = (ContactDetail) it.next();
                    if (f == d.getField()) { exists = true; break; }
                }
                if (!exists) names.add(ContactFieldType.toLabel(f));
            }
        } else {
            for (ContactFieldType f : ContactFieldType.fieldsBySection.get(section))
                names.add(ContactFieldType.toLabel(f));
        }
        return names;
    }

    @Override
    public void onClick(View view) {
        EditHolder holder = (EditHolder) view.getTag();
        int groupPosition = holder.groupPosition;
        int childPosition = holder.childPosition;
        ProfileSection section = this.activity.groupTypes.get(groupPosition + 1);
        StringListPopup popup = new StringListPopup(this.activity.context, this.activity.contentLayout,
                buildTypeNames(groupPosition, childPosition), ProfileSection.getLabel(section));
        popup.setSelectionListener(new TypeSelectCallback(this, groupPosition, childPosition));
        popup.show();
    }
}
