/*
 * Callback receiving one int chosen from a list; ListPopup passes a Group id.
 */
package com.valritia.popup;

public interface IndexCallback {
	void onIndexSelected(int index);
}
