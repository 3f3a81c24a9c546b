package com.valritia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical "#"+A-Z index bar. While touched it reports the letter under the finger each time it
 * changes, and it reports the finger leaving. It has a grey background that callers fade in and out.
 */
public class QuickAlphabeticBar extends View {
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LetterChangeListener letterListener;
	private TouchUpListener touchUpListener;
	private int chosen = -1;

	public QuickAlphabeticBar(Context context) {
		this(context, null);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getBackground() == null) {
			setBackground(new ColorDrawable(Color.GRAY));
		}
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(LetterChangeListener listener) {
		this.letterListener = listener;
	}

	public void setOnTouchUp(TouchUpListener listener) {
		this.touchUpListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (24 * density), widthMeasureSpec),
				resolveSize((int) (LETTERS.length * 18 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setFakeBoldText(i == chosen);
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != chosen && index >= 0 && index < LETTERS.length) {
				chosen = index;
				invalidate();
				if (letterListener != null) {
					letterListener.onTouchingLetterChanged(LETTERS[index]);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			chosen = -1;
			invalidate();
			if (touchUpListener != null) {
				touchUpListener.onTouchUp();
			}
			break;
		}
		return true;
	}
}
