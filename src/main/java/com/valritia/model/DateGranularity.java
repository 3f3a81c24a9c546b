/*
 * Precision of an album date; GrowthAlbum picks its display pattern from it.
 */
package com.valritia.model;

public enum DateGranularity {
	YEAR,MONTH,DAY
}
