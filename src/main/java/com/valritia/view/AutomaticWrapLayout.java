/*
 * Flow layout: onMeasure and onLayout walk the visible children in the same order with the same
 * wrap test, so the lines counted while measuring match where children are placed. GONE children
 * take no space, and the margin goes after each child and below each line.
 */
package com.valritia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line when the next child does not fit.
 * Children and lines are kept apart by the margin set with setMargins.
 */
public class AutomaticWrapLayout extends ViewGroup {
	/**
	 * 0 until setMargins is called.
	 */
	private int margin;

	public AutomaticWrapLayout(Context context) {
		super(context);
	}

	public AutomaticWrapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Space in pixels between children, across and down. */
	public void setMargins(int margin) {
		this.margin = margin;
		// Relayout is needed because the margin changes both the measured size and every child
		// position.
		requestLayout();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an UNSPECIFIED width nothing ever wraps and all children share one line.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			// x > 0 keeps a child wider than the line alone on its own line, instead of leaving an
			// empty line before it.
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + margin;
				lineHeight = 0;
			}
			x += w + margin;
			// Subtracts the trailing margin: children 50 and 30 wide with margin 10 give x = 100
			// and usedWidth = 90.
			usedWidth = Math.max(usedWidth, x - margin);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// Height is the top of the last line plus that line's tallest child.
		setMeasuredDimension(
				resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Same wrap test as in onMeasure, counted from the left padding and checked against
			// the right edge inside the padding.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + margin;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + margin;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
