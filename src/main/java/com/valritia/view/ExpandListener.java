package com.valritia.view;

/**
 * Told where a {@link GrowthImgGridView} was tapped: a negative value means empty grid space.
 */
public interface ExpandListener {
	void onPositionTouched(int dir);
}
