/*
 * Carries one period bound for the GrowthAlbumList fetch methods; any field left at 0 is left out
 * of the request.
 */
package com.valritia.model;

public class GrowthDate {
	final GrowthAlbumList album;

	int year = 0;
	int month = 0;
	int day = 0;

	long time = 0;

	public GrowthDate(GrowthAlbumList owner) {
		this.album = owner;
	}

	public GrowthDate(GrowthAlbumList owner, int year) {
		this.album = owner;
		this.year = year;
	}
}
