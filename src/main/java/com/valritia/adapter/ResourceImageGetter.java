/*
 * Turns the img src that GrowthAdapter writes, a drawable resource id in decimal text, back into
 * that drawable, sized to its intrinsic bounds.
 */
package com.valritia.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;

class ResourceImageGetter implements Html.ImageGetter {
	final GrowthAdapter adapter;

	ResourceImageGetter(GrowthAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public Drawable getDrawable(String source) {
		// A source that is not a decimal integer throws NumberFormatException.
		int id = Integer.parseInt(source);
		Drawable drawable;
		drawable = adapter.context.getResources().getDrawable(id);
		// A Drawable starts with empty bounds, so without this it would take up no space in the
		// text.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}
}
