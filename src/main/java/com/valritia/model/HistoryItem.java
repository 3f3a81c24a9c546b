package com.valritia.model;

import com.valritia.model.enums.ContactFieldType;

import java.io.Serializable;

/**
 * One amendment of a member's profile: who changed which field, how, to what value, and when.
 */
public class HistoryItem implements Serializable {

	private int id;
	/** The user who made the change. */
	private int userId;
	private ContactFieldType type;
	private String operation;
	/** The new value; avatar entries hold the image path. */
	private String detail;
	/** "yyyy-MM-dd HH:mm:ss". */
	private String time = "";

	public HistoryItem(int id, ContactFieldType type, String operation, String detail) {
		this.id = id;
		this.type = type;
		this.operation = operation;
		this.detail = detail;
	}

	public HistoryItem(int id, int userId, ContactFieldType type, String operation, String detail,
			String time) {
		this(id, type, operation, detail);
		this.userId = userId;
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public void setUid(int uid) {
		this.userId = uid;
	}

	public int getUserId() {
		return userId;
	}

	public int getOwnerId() {
		return userId;
	}

	public ContactFieldType getType() {
		return type;
	}

	public ContactFieldType getFieldType() {
		return type;
	}

	public String getValue() {
		return detail;
	}

	public String getContent() {
		return detail;
	}

	public String getTime() {
		return time;
	}

	/** Label of the changed field. */
	public String getTitle() {
		return ContactFieldType.getLabel(type);
	}

	public String getName() {
		return getTitle();
	}
}
