package com.valritia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of a comment, shown as plain text. The adapter hands it the screen's context.
 */
public class MyTextView extends TextView {
	private Context context;

	public MyTextView(Context context) {
		super(context);
		this.context = context;
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
