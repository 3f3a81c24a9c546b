/*
 * Supplies drawables for Html text on the growth detail screen, reading each image source as a
 * resource id.
 */
package com.valritia;

import android.graphics.drawable.Drawable;
import android.text.Html;

class DrawableImageGetter implements Html.ImageGetter {

    DrawableImageGetter(GrowthDetailActivity aty) {
        this.activity = aty;
    }

    // The source is a drawable resource id written as text.
    @Override
    @SuppressWarnings("deprecation")
    public Drawable getDrawable(String source) {
        Drawable d;
        // A source that is not a decimal integer throws NumberFormatException here.
        int id = Integer.parseInt(source);
        d = activity.getResources().getDrawable(id);
        // A drawable has empty bounds until they are set, so the intrinsic size is applied or
        // nothing would be drawn.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }

    final GrowthDetailActivity activity;
}
