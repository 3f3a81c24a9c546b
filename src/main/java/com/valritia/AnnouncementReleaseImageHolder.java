/*
 * Row holder for GrowthReleaseAdapter that caches one cell's rounded image view, so a recycled row
 * skips the view lookup.
 */
package com.valritia;

import com.valritia.view.RoundAngleImageView;

class AnnouncementReleaseImageHolder {

	final GrowthReleaseActivity2 activity;
	RoundAngleImageView image;

	AnnouncementReleaseImageHolder(GrowthReleaseActivity2 activity) {
		this.activity = activity;
	}

}
