/*
 * Orders albums by getDate() ascending; GrowthAlbumList.comparatorFor(true) returns it.
 */
package com.valritia.model;

import java.util.Comparator;

class AscendingDateComparator implements Comparator<GrowthAlbum> {
	@Override
	public int compare(GrowthAlbum a1, GrowthAlbum a2) {
		return a1.getDate().compareTo(a2.getDate());
	}

}
