package com.valritia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.valritia.b.parse.AmendmentParser;
import com.valritia.b.parse.EmptyParser;
import com.valritia.b.parse.JsonListParser;
import com.valritia.b.parse.KeyFilterParser;
import com.valritia.b.parse.StringParser;
import com.valritia.b.parse.UserParser;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.ArrayResult;
import com.valritia.b.result.Result;
import com.valritia.db.DbManager;
import com.valritia.model.enums.ContactFieldType;
import com.valritia.model.enums.ErrorCode;
import com.valritia.model.enums.ExitStatus;
import com.valritia.model.enums.MemberStatus;
import com.valritia.model.enums.ProfileSection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A person's card in one circle (cid; 0 = outside any circle: the own card and the address-book
 * contacts). pid is the person (card) id, uid the user id. Stored in circle_members with its
 * details in person_details.
 */
public class Member extends BaseRecord implements Syncable, Serializable {

	protected int cid;
	protected int pid;
	protected int userId;
	protected List details = new ArrayList();

	private String name = "";
	private String pinyin = "";
	private String jianpin = "";
	private String sortKey = "";
	private String pinyinFir = "";
	private String avatar = "";
	private String cellphone = "";
	private String accountEmail = "";
	private String employer = "";
	private String location = "";
	private String remark = "";
	private String time = "";
	private String inviteCode = "";
	private String contact = "";
	private String timeText = "";
	/** Comma-separated phone numbers / emails (address-book contacts). */
	private String phones = "";
	private String emails = "";
	private MemberStatus status = MemberStatus.STATUS_INVALID;
	private boolean manager;
	private boolean modified;
	private List history = new ArrayList();
	private List groupRecords = new ArrayList();
	/** Database holding the stored copy that diff and buildChanges compare with. */
	private transient SQLiteDatabase database;

	public Member() {
	}

	public Member(int cid) {
		this.cid = cid;
	}

	public Member(int cid, int pid, int uid) {
		this.cid = cid;
		this.pid = pid;
		this.userId = uid;
	}

	// ---- ids

	public int getCircleId() {
		return cid;
	}

	public int getCid() {
		return cid;
	}

	public int getId() {
		return pid;
	}

	public void setId(int id) {
		this.pid = id;
	}

	public int getPid() {
		return pid;
	}

	public int getPersonId() {
		return pid;
	}

	public int getMemberId() {
		return pid;
	}

	public int getUid() {
		return userId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int uid) {
		this.userId = uid;
	}

	/** An address-book member's contact id is its user id (the sync task keys relations by it). */
	public int getContactId() {
		return userId;
	}

	public void setContactId(int contactId) {
		this.userId = contactId;
	}

	/** The own card: the profile that belongs to no circle. */
	public boolean isMyCard() {
		return cid == 0;
	}

	// ---- text fields

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = emptyIfNull(name);
	}

	public String getDisplayName() {
		return name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = emptyIfNull(pinyin);
	}

	public void setPy(String py) {
		setPinyin(py);
	}

	public void setJianpin(String jianpin) {
		this.jianpin = emptyIfNull(jianpin);
	}

	public void setJp(String jp) {
		setJianpin(jp);
	}

	/** The stored sort key, or the pinyin when none was stored. */
	public String getSortKey() {
		return sortKey.isEmpty() ? pinyin : sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = emptyIfNull(sortKey);
	}

	/** Section letter of the sort key (upper case), "#" when it does not start with a letter. */
	public String getPinyinFir() {
		if (!pinyinFir.isEmpty()) {
			return pinyinFir;
		}
		String key = getSortKey();
		if (!key.isEmpty() && Character.isLetter(key.charAt(0)) && key.charAt(0) < 128) {
			return String.valueOf(Character.toUpperCase(key.charAt(0)));
		}
		return "#";
	}

	public void setPinyinFir(String pinyinFir) {
		this.pinyinFir = emptyIfNull(pinyinFir);
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAvatarPath() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = emptyIfNull(avatar);
	}

	public boolean hasAvatar() {
		return !avatar.isEmpty();
	}

	public String getPhone() {
		return cellphone;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = emptyIfNull(cellphone);
	}

	public void setPhone(String phone) {
		setCellphone(phone);
	}

	public String getEmail() {
		return accountEmail;
	}

	public void setAccountEmail(String email) {
		this.accountEmail = emptyIfNull(email);
	}

	public void setEmail(String email) {
		setAccountEmail(email);
	}

	/** The numbers set with setPhones, else those among the details. */
	public String getPhones() {
		return phones.isEmpty() ? joinDetails(true) : phones;
	}

	public void setPhones(String phones) {
		this.phones = emptyIfNull(phones);
	}

	/** The addresses set with setEmails, else those among the details. */
	public String getEmails() {
		return emails.isEmpty() ? joinDetails(false) : emails;
	}

	private String joinDetails(boolean phone) {
		StringBuilder sb = new StringBuilder();
		for (Object o : details) {
			ContactFieldType t = ((ContactDetail) o).getType();
			if (phone ? ContactFieldType.isPhone(t) : ContactFieldType.isEmail(t)) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(((ContactDetail) o).getValue());
			}
		}
		return sb.toString();
	}

	public void setEmails(String emails) {
		this.emails = emptyIfNull(emails);
	}

	public String getEmployer() {
		return employer;
	}

	public void setEmployer(String employer) {
		this.employer = emptyIfNull(employer);
	}

	public String getCompany() {
		return employer;
	}

	public void setCompany(String company) {
		setEmployer(company);
	}

	public String getAddress() {
		return location;
	}

	public void setAddress(String address) {
		setLocation(address);
	}

	public void setLocation(String location) {
		this.location = emptyIfNull(location);
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = emptyIfNull(remark);
	}

	/** Join time (circle member) or last modification time (contact), "yyyy-MM-dd HH:mm:ss". */
	public void setTime(String time) {
		this.time = emptyIfNull(time);
	}

	public String getLastModTime() {
		return time;
	}

	public void setLastModTime(String time) {
		setTime(time);
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setIc(String ic) {
		this.inviteCode = emptyIfNull(ic);
	}

	// ---- circle standing

	public MemberStatus getStatus() {
		return status;
	}

	public void setStatus(MemberStatus status) {
		this.status = status;
	}

	public void setState(MemberStatus status) {
		setStatus(status);
	}

	public boolean isManager() {
		return manager;
	}

	public void setManager(boolean manager) {
		this.manager = manager;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	// ---- details and history

	public List getDetails() {
		return details;
	}

	public void setDetails(List details) {
		this.details = details;
	}

	public List getHistory() {
		return history;
	}

	public void setHistory(List history) {
		this.history = history;
	}

	public void setAmendments(List<HistoryItem> amendments) {
		setHistory(amendments);
	}

	public List getGroupRecords() {
		return groupRecords;
	}

	public void setGroupRecords(List groupRecords) {
		this.groupRecords = groupRecords;
	}

	/** Name, pinyin, initials or phone contains the (lower-case) query. */
	public boolean matches(String query) {
		String q = query.toLowerCase();
		return name.toLowerCase().contains(q) || pinyin.contains(q) || jianpin.contains(q)
				|| cellphone.contains(q);
	}

	/**
	 * True when this card holds a detail (other than the name) that the given profile lacks: the
	 * information somebody else entered for the user.
	 */
	public boolean matchesQuery(MyProfile query) {
		for (Object o : details) {
			ContactDetail d = (ContactDetail) o;
			if (d.getType() == ContactFieldType.D_NAME) {
				continue;
			}
			if (indexOfContent(query.getDetails(), d) < 0) {
				return true;
			}
		}
		return false;
	}

	// ---- database

	/** Column list of circle_members that toSqlValues fills. */
	public static String getTableSuffix() {
		return "(cid,uid,pid,name,cellphone,account_email,location,avatar,employer,lastModTime,"
				+ "state,inviteCode,sortkey,pinyinFir,isManager)";
	}

	/** The row as a select list, in getTableSuffix order, with text quoted for SQL. */
	public String toSqlValues() {
		return cid + "," + userId + "," + pid + "," + sqlQuoted(name) + "," + sqlQuoted(cellphone) + ","
				+ sqlQuoted(accountEmail) + "," + sqlQuoted(location) + "," + sqlQuoted(avatar) + "," + sqlQuoted(employer) + ","
				+ sqlQuoted(time) + "," + status.ordinal() + "," + sqlQuoted(inviteCode) + "," + sqlQuoted(getSortKey())
				+ "," + sqlQuoted(getPinyinFir()) + "," + (manager ? 1 : 0);
	}

	public void setDatabase(SQLiteDatabase db) {
		this.database = db;
		if (name.isEmpty()) {
			// A member made from ids alone shows its stored row.
			loadBasicInfo(db);
		}
	}

	/** Reads this card (cid, uid) and its details from the database. */
	@Override
	public void load(SQLiteDatabase db) {
		loadBasicInfo(db);
		loadDetailInfo(db);
		state = SyncState.OLD;
	}

	public void loadBasicInfo(SQLiteDatabase db) {
		Cursor c = db.query("circle_members", null, "cid=? and uid=?",
				new String[] { String.valueOf(cid), String.valueOf(userId) }, null, null, null);
		if (c.moveToFirst()) {
			pid = c.getInt(c.getColumnIndex("pid"));
			setName(c.getString(c.getColumnIndex("name")));
			setCellphone(c.getString(c.getColumnIndex("cellphone")));
			setAccountEmail(c.getString(c.getColumnIndex("account_email")));
			setLocation(c.getString(c.getColumnIndex("location")));
			setAvatar(c.getString(c.getColumnIndex("avatar")));
			setEmployer(c.getString(c.getColumnIndex("employer")));
			setTime(c.getString(c.getColumnIndex("lastModTime")));
			status = MemberStatus.values()[c.getInt(c.getColumnIndex("state"))];
			setIc(c.getString(c.getColumnIndex("inviteCode")));
			setSortKey(c.getString(c.getColumnIndex("sortkey")));
			setPinyinFir(c.getString(c.getColumnIndex("pinyinFir")));
			manager = c.getInt(c.getColumnIndex("isManager")) == 1;
		}
		c.close();
	}

	public void loadDetailInfo(SQLiteDatabase db) {
		details = readDetails(db);
	}

	private List readDetails(SQLiteDatabase db) {
		List list = new ArrayList();
		Cursor c = db.query("person_details",
				new String[] { "id", "cid", "pid", "uid", "type", "value", "start", "end" },
				"cid=? and uid=?", new String[] { String.valueOf(cid), String.valueOf(userId) },
				null, null, "_id");
		while (c.moveToNext()) {
			ContactDetail d = new ContactDetail(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3),
					ContactFieldType.fromString(c.getString(4)), c.getString(5));
			d.setStart(c.getString(6));
			d.setEnd(c.getString(7));
			d.setState(SyncState.OLD);
			list.add(d);
		}
		c.close();
		return list;
	}

	/**
	 * NEW and UPDATE write the card in place of any stored copy (another fetch may have stored it
	 * meanwhile), DEL deletes this card and its details; OLD writes nothing.
	 */
	@Override
	public void save(SQLiteDatabase db) {
		if (state == SyncState.OLD) {
			return;
		}
		String[] key = new String[] { String.valueOf(cid), String.valueOf(userId) };
		db.beginTransaction();
		try {
			db.delete("circle_members", "cid=? and uid=?", key);
			db.delete("person_details", "cid=? and uid=?", key);
			if (state != SyncState.DEL) {
				ContentValues v = new ContentValues();
				v.put("cid", cid);
				v.put("uid", userId);
				v.put("pid", pid);
				v.put("name", name);
				v.put("cellphone", cellphone);
				v.put("account_email", accountEmail);
				v.put("location", location);
				v.put("avatar", avatar);
				v.put("employer", employer);
				v.put("lastModTime", time);
				v.put("state", status.ordinal());
				v.put("inviteCode", inviteCode);
				v.put("sortkey", getSortKey());
				v.put("pinyinFir", getPinyinFir());
				v.put("isManager", manager ? 1 : 0);
				db.insert("circle_members", null, v);
				for (Object o : details) {
					ContactDetail d = (ContactDetail) o;
					ContentValues dv = new ContentValues();
					dv.put("id", d.getId());
					dv.put("cid", cid);
					dv.put("pid", pid);
					dv.put("uid", userId);
					dv.put("type", d.getType().name());
					dv.put("value", d.getValue());
					dv.put("start", d.getStartDate());
					dv.put("end", d.getEndDate());
					db.insert("person_details", null, dv);
					d.setState(SyncState.OLD);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		state = SyncState.OLD;
	}

	/**
	 * Merges a newer copy of the same person (from the server) into this one, marked UPDATE. A copy
	 * that carries only the id (no modification time: unchanged on the server) changes nothing.
	 */
	@Override
	public void link(Syncable newer) {
		Member m = (Member) newer;
		if (m.time.isEmpty()) {
			return;
		}
		setName(m.name);
		setPinyin(m.pinyin);
		setJianpin(m.jianpin);
		setSortKey(m.sortKey);
		setPinyinFir(m.pinyinFir);
		setAvatar(m.avatar);
		setCellphone(m.cellphone);
		setAccountEmail(m.accountEmail);
		setEmployer(m.employer);
		setLocation(m.location);
		setTime(m.time);
		details = m.details;
		setState(SyncState.UPDATE);
	}

	/** Sets one integer column of this card's row. */
	public void updateField(SQLiteDatabase db, String column, int value) {
		ContentValues v = new ContentValues();
		v.put(column, value);
		db.update("circle_members", v, "cid=? and uid=?",
				new String[] { String.valueOf(cid), String.valueOf(userId) });
	}

	// ---- edits

	/**
	 * The changes that turn the stored card (read from the database given to setDatabase, else
	 * this card's details) into the edited one: objects {id, type, value, start, end, operation}
	 * with operation "add", "edit" or "del".
	 */
	public JSONArray buildChanges(Member edited) {
		return changes(edited, null);
	}

	/** Labels of the changed fields ("" when nothing changed), sections in excluded ignored. */
	public String diff(Member edited, List<ProfileSection> excluded) {
		JSONArray changes = changes(edited, excluded);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < changes.length(); i++) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(ContactFieldType.getLabel(
					ContactFieldType.fromName(changes.optJSONObject(i).optString("type"))));
		}
		return sb.toString();
	}

	private JSONArray changes(Member edited, List<ProfileSection> excluded) {
		List stored = database != null ? readDetails(database) : details;
		JSONArray out = new JSONArray();
		try {
			for (Object o : edited.getDetails()) {
				ContactDetail d = (ContactDetail) o;
				if (excluded != null && excluded.contains(ContactFieldType.getSection(d.getType()))) {
					continue;
				}
				ContactDetail old = findById(stored, d.getId());
				if (d.getId() == 0 || old == null) {
					out.put(change(d, "add"));
				} else if (!sameContent(old, d)) {
					out.put(change(d, "edit"));
				}
			}
			for (Object o : stored) {
				ContactDetail old = (ContactDetail) o;
				if (excluded != null
						&& excluded.contains(ContactFieldType.getSection(old.getType()))) {
					continue;
				}
				if (old.getType() != ContactFieldType.D_AVATAR
						&& findById(edited.getDetails(), old.getId()) == null) {
					out.put(change(old, "del"));
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return out;
	}

	private static JSONObject change(ContactDetail d, String operation) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("id", d.getId());
		o.put("type", d.getType().name());
		o.put("value", d.getValue());
		o.put("start", d.getStartDate());
		o.put("end", d.getEndDate());
		o.put("operation", operation);
		return o;
	}

	private static ContactDetail findById(List list, int id) {
		if (id == 0) {
			return null;
		}
		for (Object o : list) {
			if (((ContactDetail) o).getId() == id) {
				return (ContactDetail) o;
			}
		}
		return null;
	}

	/** Same kind and value; dates compared on their day part (the editor cuts them to 10). */
	private static boolean sameContent(ContactDetail a, ContactDetail b) {
		return a.getType() == b.getType() && a.getValue().equals(b.getValue())
				&& day(a.getStartDate()).equals(day(b.getStartDate()))
				&& day(a.getEndDate()).equals(day(b.getEndDate()));
	}

	private static String day(String date) {
		return date.length() > 10 ? date.substring(0, 10) : date;
	}

	private static int indexOfContent(List list, ContactDetail d) {
		for (int i = 0; i < list.size(); i++) {
			ContactDetail o = (ContactDetail) list.get(i);
			if (o.getType() == d.getType() && o.getValue().equals(d.getValue())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Takes the details of the given card when they differ from this card's; returns whether
	 * anything changed.
	 */
	public boolean updateFrom(Member other) {
		List mine = details;
		List theirs = other.getDetails();
		boolean same = mine.size() == theirs.size();
		for (int i = 0; same && i < theirs.size(); i++) {
			ContactDetail d = (ContactDetail) theirs.get(i);
			ContactDetail old = findById(mine, d.getId());
			same = old != null && sameContent(old, d);
		}
		if (same) {
			return false;
		}
		details = theirs;
		this.pid = other.pid;
		this.userId = other.userId;
		for (Object o : details) {
			ContactDetail d = (ContactDetail) o;
			switch (d.getType()) {
			case D_NAME:
				setName(d.getValue());
				break;
			case D_AVATAR:
				setAvatar(d.getValue());
				break;
			case D_EMPLOYER:
				setEmployer(d.getValue());
				break;
			default:
				break;
			}
		}
		modified = true;
		return true;
	}

	// ---- names other screens use for the same fields

	public int getGroupId() {
		return pid;
	}

	public int getType() {
		return pid;
	}

	public int getEnrollId() {
		return pid;
	}

	/** Circle id, as HistoryAdapter names it. */
	public int getToken() {
		return cid;
	}

	/** Circle id, as SelectHistoryAdapter names it. */
	public int getAccount() {
		return cid;
	}

	public String getTime() {
		return time;
	}

	public void setMobile(String phone) {
		setCellphone(phone);
	}

	public String getSmsAddress() {
		return cellphone;
	}

	public String getEmailAddress() {
		return accountEmail;
	}

	/** Sets the primary contact line (the address a message goes to). */
	public void setContact(String contact) {
		this.contact = emptyIfNull(contact);
	}

	/** The primary contact line: what setContact set, else the phone. */
	public String getPrimaryInfo() {
		return contact.isEmpty() ? cellphone : contact;
	}

	public String getSecondaryInfo() {
		return accountEmail;
	}

	public String getDescription() {
		return employer;
	}

	public String getSubDescription() {
		return location;
	}

	/** Job title detail. */
	public String getPosition() {
		for (Object o : details) {
			ContactDetail d = (ContactDetail) o;
			if (d.getType() == ContactFieldType.D_JOBTITLE) {
				return d.getValue();
			}
		}
		return "";
	}

	/** What members of the circle see under the name. */
	public String getMemberInfo() {
		return getPrimaryInfo().isEmpty() ? getSecondaryInfo() : getPrimaryInfo();
	}

	/** What others see under the name. */
	public String getPublicInfo() {
		return getDescription();
	}

	public String getNickname() {
		return remark;
	}

	public String getAlias() {
		return employer;
	}

	/** Line under the name in the new-contacts history (when the contact came). */
	public String getSubtitle() {
		return timeText;
	}

	public void setTimeText(String timeText) {
		this.timeText = emptyIfNull(timeText);
	}

	public boolean canEdit() {
		return manager;
	}

	public boolean isAdmin() {
		return manager;
	}

	public List getContactDetails() {
		return details;
	}

	public void loadFromDb(SQLiteDatabase db) {
		load(db);
	}

	/** Re-reads this card after a save. */
	public void refresh(SQLiteDatabase db) {
		load(db);
	}

	public void read(SQLiteDatabase db) {
		load(db);
	}

	public void loadSelf(SQLiteDatabase db) {
		load(db);
	}

	public void readBasic(SQLiteDatabase db) {
		loadBasicInfo(db);
	}

	public void loadContacts(SQLiteDatabase db) {
		loadDetailInfo(db);
	}

	// ---- server

	private Map<String, Object> circleArgs() {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("cid", cid);
		return args;
	}

	/** Saves the edits of this card (edited holds the new details) plus an optional new avatar. */
	public Result update(Member edited, String avatarPath) {
		return editProfile(edited, avatarPath);
	}

	/** Edits a member's card in a circle; the result holds the updated Member. */
	public Result editProfile(Member edited, String avatarPath) {
		JSONArray changes = buildChanges(edited);
		if (changes.length() == 0 && "".equals(avatarPath)) {
			return Result.createInvalid();
		}
		Map<String, Object> args = circleArgs();
		args.put("pid", pid);
		args.put("ruid", userId);
		args.put("person", changes.toString());
		Result res = ApiClient.upload("/people/iedit", args, new File(avatarPath), "avatar",
				new UserParser());
		if (res.isSuccess()) {
			((Member) res.getData()).setModified(false);
		}
		return res;
	}

	/** Accepts the invitation to this card's circle; data = count, &gt;0 when verified at once. */
	public Result fetchDetail() {
		return ApiClient.request("/circles/iaccept", circleArgs(), new StringParser("count"));
	}

	/** Declines the invitation to this card's circle. */
	public ExitStatus checkExitStatus() {
		Result res = ApiClient.request("/circles/ireject", circleArgs(), new EmptyParser());
		// Any other outcome is not NONE, which is all the caller tells apart.
		return res.isSuccess() ? ExitStatus.NONE : null;
	}

	/** Leaves this card's circle. */
	public ErrorCode exit() {
		Result res = ApiClient.request("/circles/iexit", circleArgs(), new EmptyParser());
		return res.isSuccess() ? ErrorCode.NONE : res.getError();
	}

	/** Adds one person to this card's circle; the person is marked OLD when already there. */
	public ErrorCode addMember(Member m) {
		Map<String, Object> args = circleArgs();
		args.put("name", m.getName());
		args.put("cellphone", m.getPhone());
		args.put("email", m.getEmail());
		Result res = ApiClient.request("/circles/iaddMember", args, new StringParser("state"));
		if (!res.isSuccess()) {
			return res.getError();
		}
		m.setState(SyncState.valueOf(((com.valritia.b.result.StringResult) res).getData3()));
		return ErrorCode.NONE;
	}

	/**
	 * Adds address-book people to this card's circle. Each gets its outcome as state: NEW added,
	 * OLD already there, DEL failed.
	 */
	public ErrorCode addMembers(List<Member> members) {
		JSONArray list = new JSONArray();
		try {
			for (Member m : members) {
				JSONObject o = new JSONObject();
				o.put("name", m.getName());
				o.put("phones", m.getPhones());
				o.put("emails", m.getEmails());
				list.put(o);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Map<String, Object> args = circleArgs();
		args.put("members", list.toString());
		Result res = ApiClient.post("/circles/iaddMembers", args, new JsonListParser("states"));
		if (!res.isSuccess()) {
			return res.getError();
		}
		ArrayResult states = (ArrayResult) res;
		for (int i = 0; i < members.size() && i < states.size(); i++) {
			members.get(i).state = SyncState.valueOf(String.valueOf(states.getItem(i)));
		}
		return ErrorCode.NONE;
	}

	/** Removes this member from the circle (managers only); data "need" (Integer). */
	public Result kick() {
		Map<String, Object> args = circleArgs();
		args.put("ruid", userId);
		return ApiClient.request("/circles/ikick", args, new KeyFilterParser(new String[] { "need" }));
	}

	/** Loads the amendments of this member's card into the history. */
	public Result fetchHistory() {
		Map<String, Object> args = circleArgs();
		args.put("ruid", userId);
		Result res = ApiClient.get("/people/iamendments", args, new AmendmentParser());
		if (res.isSuccess()) {
			setHistory(((Member) res.getData()).getHistory());
		}
		return res;
	}

	/**
	 * Copies the given amendments (ids, comma-separated) to the given circles (ids); on success the
	 * stored cards of those circles are brought up to date, as home's contact sync does (run this
	 * off the main thread).
	 */
	public Result syncWith(String circleIds, String amendmentIds) {
		Map<String, Object> args = circleArgs();
		args.put("cids", circleIds);
		args.put("amendments", amendmentIds);
		Result res = ApiClient.request("/people/isyncAmendments", args, new EmptyParser());
		if (res.isSuccess()) {
			List<Integer> cids = new ArrayList<Integer>();
			for (String cid : circleIds.split(",")) {
				cids.add(Integer.valueOf(cid));
			}
			CircleMembers.loadCircleMembers(DbManager.getDatabase(2), new ArrayList(), cids);
		}
		return res;
	}

	// ----

	private static String emptyIfNull(String s) {
		return s == null ? "" : s;
	}

	private static String sqlQuoted(String s) {
		return DatabaseUtils.sqlEscapeString(s);
	}
}
