package com.valritia;

import com.valritia.view.RoundAngleImageView;

/**
 * View holder for the rounded image view of one image cell in GrowthReleaseActivity2.
 */
class GrowthReleaseActivity2ImageHolder {

	final GrowthReleaseActivity2 activity;
	RoundAngleImageView image;

	GrowthReleaseActivity2ImageHolder(GrowthReleaseActivity2 activity) {
		this.activity = activity;
	}

}
