package com.valritia.view;

/**
 * Told when the finger leaves a {@link QuickAlphabeticBar}.
 */
public interface TouchUpListener {
	void onTouchUp();
}
