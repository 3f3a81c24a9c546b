/*
 * Orders albums by getDate() descending by swapping the arguments; sortAlbums() uses it.
 */
package com.valritia.model;

import java.util.Comparator;

class DescendingDateComparator implements Comparator<GrowthAlbum> {
	@Override
	public int compare(GrowthAlbum a1, GrowthAlbum a2) {
		return a2.getDate().compareTo(a1.getDate());
	}

}
