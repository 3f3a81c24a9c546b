/*
 * Measures a view with UNSPECIFIED specs in both directions and reads back the result; each call
 * re-measures, replacing the view's earlier measured size.
 */
package com.valritia.util;

import android.view.View;

/**
 * Size a view wants when measured with no constraints.
 */
public class ViewMeasureUtils {

    public static int measureWidth(View view) {
        measure(view);
        return view.getMeasuredWidth();
    }

    public static int measureHeight(View view) {
        measure(view);
        return view.getMeasuredHeight();
    }

    private static void measure(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
