/*
 * Filters the member-select list as the user types: after each edit it trims the text, keeps the
 * members whose matches accepts it and pushes that subset to the adapter, or restores the full
 * activity.members list when the text is empty.
 */
package com.valritia;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import com.valritia.model.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本框内容监听器
 */
class MemberSearchWatcher implements TextWatcher {

    final CircleMemberSelectActivity activity;

    MemberSearchWatcher(CircleMemberSelectActivity memberSelectActivity) {
        activity = memberSelectActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String search = s.toString().trim();
        // Whitespace-only text trims to empty, so typing "  " restores the full list and removes
        // the clear icon.
        if (search.length() != 0) {
            Drawable img_off = activity.getResources().getDrawable(R.drawable.cancels);
            // Bounds must be set first because setCompoundDrawables draws with the drawable's own
            // bounds.
            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
            activity.searchEdit.setCompoundDrawables(null, null, img_off, null);
            List contacts = new ArrayList();
            for (Member user : (List<Member>) activity.members) {
                if (user.matches(search)) {
                    contacts.add(user);
                }
            }
            activity.adapter.setMembers(contacts);

        } else {
            activity.searchEdit.setCompoundDrawables(null, null, null, null);
            activity.adapter.setMembers(activity.members);

        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
