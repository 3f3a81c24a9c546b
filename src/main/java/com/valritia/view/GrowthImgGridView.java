package com.valritia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Image grid inside list rows: it does not scroll but measures to the height of all its rows,
 * and reports a tap on empty space (no image under the finger) to its callback.
 */
public class GrowthImgGridView extends GridView {
	private ExpandListener callBack;

	public GrowthImgGridView(Context context) {
		super(context);
	}

	public GrowthImgGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallBack(ExpandListener callBack) {
		this.callBack = callBack;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && callBack != null) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position == INVALID_POSITION) {
				callBack.onPositionTouched(position);
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}
}
