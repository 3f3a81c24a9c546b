package com.valritia;

// View holder base class for edit items
abstract class EditHolder {
    /**
     * Row location in activity.groupItems. Listeners read it back from the view tag to find the
     * ContactDetail.
     */
    int groupPosition;
    int childPosition;
    final UserEditActivity activity;
    EditHolder(UserEditActivity activity) { this.activity = activity; }
}
