/*
 * Holds one share cell's icon and label views, so GrowthShareAdapter can refill recycled rows
 * without looking the views up again.
 */
package com.valritia;

import android.widget.ImageView;
import android.widget.TextView;

class GrowthShareViewHolder {

	final GrowthShareActivity activity;
	ImageView icon;
	TextView label;

	GrowthShareViewHolder(GrowthShareActivity activity) {
		this.activity = activity;
	}
}
