/*
 * One grid menu entry: icon resource, label text, the MenuAction reported when it is picked, and
 * its owning GridPopup.
 */
package com.valritia.popup;

class GridMenuItem {
    int iconRes;
    String label;
    MenuAction action;
    final GridPopup owner;

    public GridMenuItem(GridPopup owner, int iconRes, String label, MenuAction action) {
        super();
        this.owner = owner;
        this.iconRes = iconRes;
        this.label = label;
        this.action = action;
    }
}
