/*
 * Receives the string of the row tapped in a StringListPopup, before the popup closes.
 */
package com.valritia.popup;

public interface OnItemSelectedListener {
	public void onItemSelected(String name);
}
