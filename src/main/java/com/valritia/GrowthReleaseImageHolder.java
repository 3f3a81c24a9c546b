/*
 * Caches one grid row's rounded image view for the first release screen, and is stored as the
 * row's tag.
 */
package com.valritia;

import com.valritia.view.RoundAngleImageView;

class GrowthReleaseImageHolder {
	final GrowthReleaseActivity activity;
	RoundAngleImageView image;

	GrowthReleaseImageHolder(GrowthReleaseActivity activity) {
		this.activity = activity;

	}
}
