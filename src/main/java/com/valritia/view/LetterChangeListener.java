package com.valritia.view;

/**
 * Told which letter of a {@link QuickAlphabeticBar} is under the finger. The bar calls
 * onTouchingLetterChanged; onLetterChanged is the same event under the name some screens use.
 */
public interface LetterChangeListener {

	default void onTouchingLetterChanged(String letter) {
		onLetterChanged(letter);
	}

	default void onLetterChanged(String letter) {
	}
}
