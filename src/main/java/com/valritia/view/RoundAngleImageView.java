package com.valritia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with rounded corners of a fixed radius.
 */
public class RoundAngleImageView extends ImageView {
	private static final int RADIUS_DP = 5;

	private final Path clip = new Path();
	private final RectF bounds = new RectF();

	public RoundAngleImageView(Context context) {
		super(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
		bounds.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
