/*
 * Copies each edit of a row's text field into the matching detail, trimmed of surrounding
 * whitespace; only afterTextChanged does any work. The positions are fixed when the watcher is
 * built. If rows later shift in groupItems, the watcher writes to whatever detail now sits at
 * those positions.
 */
package com.valritia;

import android.text.Editable;
import android.text.TextWatcher;

import com.valritia.model.ContactDetail;

import java.util.List;

class ItemTextWatcher implements TextWatcher {
    int groupPosition;
    int childPosition;
    final UserEditActivity activity;
    public ItemTextWatcher(UserEditActivity activity, int groupPosition, int childPosition) {
        this.activity = activity;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        List group = (List) this.activity.groupItems.get(groupPosition);
        ContactDetail detail = (ContactDetail) group.get(childPosition);
        detail.setValue(editable.toString().trim());
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }
}
