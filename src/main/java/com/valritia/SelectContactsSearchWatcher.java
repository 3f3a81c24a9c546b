/*
 * Filters the contact-selection list as the search text changes. Only afterTextChanged acts. A
 * non-blank query shows a clear icon, hides the add-member button and lists the matching members.
 * A blank query restores the full list and the default controls.
 */
package com.valritia;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.valritia.model.Contact;
import com.valritia.util.ActivityUtil;

import java.util.List;

class SelectContactsSearchWatcher implements TextWatcher {
    final SelectContactsActivity activity;

    SelectContactsSearchWatcher(SelectContactsActivity activity) {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
        String query = s.toString().trim();
        // Input made only of whitespace counts as empty, because the query is trimmed first.
        if (query.length() != 0) {
            Drawable drawable = this.activity.getResources().getDrawable(R.drawable.close);
            // setCompoundDrawables needs explicit bounds, so the icon is sized to its minimum
            // width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.activity.searchEdit.setCompoundDrawables(null, null, drawable, null);
            this.activity.addMemberButton.setVisibility(View.GONE);
            // filteredMembers is rebuilt from scratch on each edit, so a shorter query can widen
            // the results again.
            this.activity.filteredMembers.clear();
            for (Contact contact : (List<Contact>) this.activity.members) {
                if (contact.matchesQuery(query)) {
                    this.activity.filteredMembers.add(contact);
                }
            }
            this.activity.adapter.setData(this.activity.filteredMembers);
            return;
        }
        this.activity.adapter.setData(this.activity.members);
        this.activity.filteredMembers.clear();
        ActivityUtil.hideKeyboard(this.activity);
        this.activity.searchEdit.setCompoundDrawables(null, null, null, null);
        this.activity.addMemberButton.setVisibility(View.VISIBLE);
    }
}
