/*
 * Callback receiving the MenuAction of the entry tapped in a GridPopup.
 */
package com.valritia.popup;

public interface ItemCallback {
    void onItemSelected(MenuAction action);
}
