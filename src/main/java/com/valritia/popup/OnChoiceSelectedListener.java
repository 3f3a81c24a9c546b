/*
 * Receives the string of the row tapped in a ChoiceListPopup, just before the popup closes.
 */
package com.valritia.popup;

public interface OnChoiceSelectedListener {
	public void onChoiceSelected(String choice);
}
