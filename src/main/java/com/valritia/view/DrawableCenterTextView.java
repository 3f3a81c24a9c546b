package com.valritia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose left drawable and text are centred together as one block.
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context) {
		super(context);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable left = getCompoundDrawables()[0];
		if (left != null) {
			float textWidth = getPaint().measureText(getText().toString());
			float contentWidth = textWidth + left.getIntrinsicWidth() + getCompoundDrawablePadding();
			canvas.save();
			canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2, 0);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
