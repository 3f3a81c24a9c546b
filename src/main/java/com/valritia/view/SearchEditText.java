/*
 * Touches that lift over the right-hand compound drawable empty the text and are consumed; all
 * other touches get the normal EditText handling.
 */
package com.valritia.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Search box: the clear icon that watchers put at its right edge empties it when tapped.
 */
public class SearchEditText extends EditText {

	public SearchEditText(Context context) {
		super(context);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable clear = getCompoundDrawables()[2];
		// Only ACTION_UP counts, and x must lie within the drawable's width inside the right
		// padding: width 480, padding 10, icon 40 gives x ≥ 430.
		if (clear != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getPaddingRight() - clear.getBounds().width()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
