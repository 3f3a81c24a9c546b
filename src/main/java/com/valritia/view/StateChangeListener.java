package com.valritia.view;

/**
 * Told whether any of the watched inputs is empty.
 */
public interface StateChangeListener {
	void onStateChanged(boolean anyEmpty);
}
