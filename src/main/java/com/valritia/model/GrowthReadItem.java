/*
 * A record of one read, pairing a reader's user id with a read time that getReadTime returns
 * formatted relative to now.
 */
package com.valritia.model;

import com.valritia.util.DateUtils;

public class GrowthReadItem extends BaseRecord {
	private int readId = 0;
	private int userId = 0;
	private String readTime = "";

	public GrowthReadItem(int readId, int userId, String readTime) {
		super();

		this.readId = readId;
		this.userId = userId;
		this.readTime = readTime;
	}

	public int getUserId() {
		return userId;
	}

	public String getReadTime() {
		return DateUtils.formatRelativeToNow(readTime);
	}
	
	@Override
	public String toString() {
		return "GrowthReadItem [id=" + readId + ", uid=" + userId + ", time="
				+ readTime + "]";
	}

}
