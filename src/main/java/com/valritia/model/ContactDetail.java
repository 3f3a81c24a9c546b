package com.valritia.model;

import android.database.DatabaseUtils;

import com.valritia.model.enums.ContactFieldType;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One detail of a member's profile (a phone, an email, a school...), stored in person_details.
 * Start and end are used by work and education entries. Text getters never return null.
 */
public class ContactDetail extends BaseRecord implements Serializable {

	/** By field kind, then by id. */
	public static final Comparator COMPARATOR = new MsgSortComparator();

	private int id;
	private int cid;
	private int pid;
	private int uid;
	private ContactFieldType type = ContactFieldType.UNKNOWN;
	private String value = "";
	private String start = "";
	private String end = "";
	private String remark = "";

	public ContactDetail(int id, int cid) {
		this.id = id;
		this.cid = cid;
	}

	public ContactDetail(int id, int cid, int pid, int uid, ContactFieldType type, String value) {
		this(id, cid);
		this.pid = pid;
		this.uid = uid;
		this.type = type;
		setValue(value);
	}

	/** Column list of person_details that toSqlValue fills. */
	public static String getTableSuffix() {
		return "(id,cid,pid,uid,type,value,start,end)";
	}

	/**
	 * The detail's content (kind, value, dates) quoted for SQL, without the row's ids: the same
	 * detail on two cards of a person gives the same text.
	 */
	public String toSqlValues() {
		return DatabaseUtils.sqlEscapeString(type.name()) + ","
				+ DatabaseUtils.sqlEscapeString(value) + ","
				+ DatabaseUtils.sqlEscapeString(start) + ","
				+ DatabaseUtils.sqlEscapeString(end);
	}

	/** The row as a select list, in getTableSuffix order, with text quoted for SQL. */
	public String toSqlValue() {
		return id + "," + cid + "," + pid + "," + uid + "," + toSqlValues();
	}

	public int getId() {
		return id;
	}

	public int getCid() {
		return cid;
	}

	public int getPersonId() {
		return pid;
	}

	public void setPersonId(int pid) {
		this.pid = pid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public ContactFieldType getType() {
		return type;
	}

	public void setType(ContactFieldType type) {
		this.type = type;
	}

	public ContactFieldType getField() {
		return type;
	}

	public void setField(ContactFieldType type) {
		this.type = type;
	}

	public ContactFieldType getFieldType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value == null ? "" : value;
	}

	public String getAccount() {
		return value;
	}

	public String getStartDate() {
		return start;
	}

	public void setStartDate(String start) {
		this.start = start == null ? "" : start;
	}

	public String getEndDate() {
		return end;
	}

	public void setEndDate(String end) {
		this.end = end == null ? "" : end;
	}

	public void setStart(String start) {
		setStartDate(start);
	}

	public void setEnd(String end) {
		setEndDate(end);
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark == null ? "" : remark;
	}

}
