/*
 * Caches a string row's text view and container layout so StringListAdapter can rebind recycled
 * rows without looking them up again.
 */
package com.valritia.popup;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ListView列表项的视图缓存
 * 
 */
class StringItemHolder {

	StringItemHolder(StringListPopup stringListPopup) {
		super();
		this.owner = stringListPopup;
	}

	TextView text;
	LinearLayout layout;
	final StringListPopup owner;
}
