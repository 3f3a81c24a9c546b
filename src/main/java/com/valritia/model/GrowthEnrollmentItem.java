/*
 * Holds one enrollment record for a user: an id, a name, a time, and category, subcategory, detail
 * and subdetail strings, plus an in-memory selection flag. Items sort by id through the comparator
 * helper, show their time relative to now and render their labels as one slash-separated path.
 */
package com.valritia.model;

import android.text.TextUtils;

import com.valritia.util.DateUtils;

import java.util.Comparator;

public class GrowthEnrollmentItem extends BaseRecord {

	private int enrollmentId, uid;
	private String name, time, category, subcategory, detail, subdetail;
	private boolean selected;

	/**
	 * Strings start empty and ints at 0 before the arguments are applied; category, subcategory,
	 * detail and subdetail stay empty until their setters are called.
	 */
	public GrowthEnrollmentItem(int id, int uid, String time, String name) {
		enrollmentId = 0;
		this.uid = 0;
		this.name = "";
		category = "";
		subcategory = "";
		detail = "";
		subdetail = "";
		this.time = "";
		selected = false;
		enrollmentId = id;
		this.uid = uid;
		this.time = time;
		this.name = name;
	}

	/**
	 * Returns a new comparator on each call; asc true puts the smallest enrollmentId first.
	 */
	public static Comparator comparator(boolean asc) {
		return asc ? new GrowthEnrollmentAscComparator()
				: new GrowthEnrollmentDescComparator();
	}

	public void setSubdetail(String subdetail) {
		this.subdetail = subdetail;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getEnrollmentId() {
		return enrollmentId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUid() {
		return uid;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getFormattedTime() {
		return DateUtils.formatRelativeToNow(time);
	}

	public void setSubcategory(String subcategory) {
		this.subcategory = subcategory;
	}

	public String getName() {
		return name;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getCategory() {
		return category;
	}

	public String getSubcategory() {
		return subcategory;
	}

	public String getDetail() {
		return detail;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Joins the non-empty parts in the fixed order name, category, subcategory, detail, subdetail,
	 * adding "/" only when something is already written, so there is never a leading or trailing
	 * slash. TextUtils.isEmpty also skips null. Example: name "A", empty category and subcategory
	 * "B" give "A/B", and all-empty parts give an empty string.
	 */
	public String getPath() {
		StringBuffer buf = new StringBuffer();
		if (!TextUtils.isEmpty(name))
			buf.append(name);
		if (!TextUtils.isEmpty(category)) {
			if (buf.length() > 0)
				buf.append("/");
			buf.append(category);
		}
		if (!TextUtils.isEmpty(subcategory)) {
			if (buf.length() > 0)
				buf.append("/");
			buf.append(subcategory);
		}
		if (!TextUtils.isEmpty(detail)) {
			if (buf.length() > 0)
				buf.append("/");
			buf.append(detail);
		}
		if (!TextUtils.isEmpty(subdetail)) {
			if (buf.length() > 0)
				buf.append("/");
			buf.append(subdetail);
		}
		return buf.toString();
	}

	/**
	 * Shows only id, uid, name and time.
	 */
	@Override
	public String toString() {
		return (new StringBuilder()).append("GrowthEnrollmentItem [id=")
				.append(enrollmentId).append(", uid=").append(uid)
				.append(", name=").append(name).append(", time=").append(time)
				.append("]").toString();
	}
}
