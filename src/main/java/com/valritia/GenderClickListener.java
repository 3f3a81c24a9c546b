/*
 * Opens a two-choice popup, male or female, when a gender field is tapped. It passes the tapped
 * row's positions to a GenderSelectCallback, which writes the choice.
 */
package com.valritia;

import android.view.View;

import com.valritia.popup.StringListPopup;

class GenderClickListener implements View.OnClickListener {
    final UserEditActivity activity;

    public GenderClickListener(UserEditActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View view) {
        EditHolder holder = (EditHolder) view.getTag();
        int groupPosition = holder.groupPosition;
        int childPosition = holder.childPosition;
        String[] genders = {"男", "女"};
        StringListPopup popup = new StringListPopup(this.activity, this.activity.contentLayout, genders, "性别");
        popup.setSelectionListener(new GenderSelectCallback(this, groupPosition, childPosition));
        popup.show();
    }
}
