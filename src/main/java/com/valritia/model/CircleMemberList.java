/*
 * Keeps the members of the current user's circle, merges pages fetched from /contacts/ilist into
 * that list, and mirrors it to the circle_members and person_details tables. load fills the list
 * and the stored last request time from SQLite. loadMembers calls requestPage repeatedly; each
 * parsed page is merged in by link, and the next request starts from the newest modification time
 * seen, until the expected total is held. save then writes only members whose state is not OLD,
 * all in one transaction. minModTime, maxModTime, lastReqTime and totalCount carry state between
 * these steps, and load and link both leave out the current user's uid.
 */
package com.valritia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.valritia.b.parse.ContactListParser;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.Result;
import com.valritia.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/// ## CircleMemberList
///
/// Contact list
///
public class CircleMemberList extends BaseRecord {

	/**
	 * Shared ordering used by sortMembers; it compares members by their sort keys.
	 */
	public static final Comparator memberComparator = new MemberComparator();
	private long minModTime = 0;
	private long maxModTime = 0;
	private long lastReqTime = 0;
	/**
	 * Number of members expected in all. link sets it to the local count plus what the server
	 * still reports as unsent, and loadMembers stops once the list holds at least this many.
	 */
	private int totalCount = 0;
	private List members = new ArrayList();
	private Set memberIds = new HashSet();
	/**
	 * Uid that load and link never add to members.
	 */
	private int currentUserId = 0;

	public CircleMemberList(int cuid) {
		currentUserId = cuid;
	}

	/**
	 * Fetches one page and, on success, merges the parsed CircleMemberList into this one through
	 * link. The page's result is returned either way.
	 */
	private Result requestPage(long startTime, long endTime) {
		Result result = buildPageRequest(startTime, endTime);
		if (result.isSuccess()) {
			link((CircleMemberList) result.getData());
		}
		return result;
	}

	/**
	 * Each time bound is sent only when it is positive, so 0 leaves that end of the range open.
	 * The parser supplies a CircleMemberList as the result's data.
	 */
	private Result buildPageRequest(long startTime, long endTime) {
		ContactListParser parser = new ContactListParser();
		Map<String, Object> params = new HashMap<String, Object>();
		if (startTime > 0) {
			params.put("start", startTime);
		}
		if (endTime > 0) {
			params.put("end", endTime);
		}
		return ApiClient.get("/contacts/ilist", params, parser);
	}

	/**
	 * Pages through the server list. Example: 10 local members, and a page brings 50 new ones with
	 * a server total of 120. link sets totalCount to 60 + (120 − 50) = 130, which is more than the
	 * 60 held, so the loop asks again from maxModTime. A failed page ends the loop with that
	 * failure, but members merged from earlier pages stay in the list.
	 */
	public Result loadMembers(long startTime, long endTime) {
		Result result = null;
		while (true) {
			result = requestPage(startTime, endTime);
			if (!result.isSuccess()) {
				break;
			}

			if (totalCount <= getMemberCount()) {
				// The last page's own result is replaced by a generic success once enough members
				// are held.
				result = Result.createUnknownSuccess();
				break;
			} else {
				// The next page starts at the newest modification time merged so far.
				startTime = getMaxModTime();
			}
		}

		return result;
	}

	public void setTotalCount(int count) {
		totalCount = count;
	}

	public void setMinModTime(long modTime) {
		minModTime = modTime;
	}

	@Override
	public void load(SQLiteDatabase db) {
		if (members == null) {
			members = new ArrayList();
		} else {
			members.clear();
		}
		String[] columns = new String[] { "uid", "name", "cellphone",
				"account_email", "location", "avatar", "employer",
				"lastModTime", "sortkey", "pinyinFir" };
		// Only rows with cid=0 belong to this list; save's delete statements use the same filter.
		String selection = "cid=0";
		Cursor cursor = db.query("circle_members", columns, selection, null,
				null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				int uid = cursor.getInt(cursor.getColumnIndex("uid"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String cellphone = cursor.getString(cursor
						.getColumnIndex("cellphone"));
				String accountEmail = cursor.getString(cursor
						.getColumnIndex("account_email"));
				String location = cursor.getString(cursor
						.getColumnIndex("location"));
				String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
				String employer = cursor.getString(cursor
						.getColumnIndex("employer"));
				String lastModTime = cursor.getString(cursor
						.getColumnIndex("lastModTime"));
				String sortKey = cursor
						.getString(cursor.getColumnIndex("sortkey"));
				String pinyinfir = cursor.getString(cursor
						.getColumnIndex("pinyinFir"));
				// The current user's own row is read but never added, and it does not affect the
				// time bounds.
				if (uid != currentUserId) {
					DetailStore p = new DetailStore();
					p.setUserId(uid);
					p.setName(name);
					p.setCellphone(cellphone);
					p.setAccountEmail(accountEmail);
					p.setLocation(location);
					p.setAvatar(avatar);
					p.setEmployer(employer);
					p.setLastModTime(lastModTime);
					p.setPinyinFir(pinyinfir);
					p.setSortKey(sortKey);
					p.setState(SyncState.OLD);
					members.add(p);

					long modTime = DateUtils.parseDateTimeSeconds(p
							.getLastModTime());
					// A bound of 0 counts as unset, so the first member's time becomes both the
					// minimum and the maximum.
					if (minModTime == 0 || modTime < minModTime) {
						minModTime = modTime;
					}
					if (maxModTime == 0 || modTime > maxModTime) {
						maxModTime = modTime;
					}
				}
				cursor.moveToNext();
			}
		}
		cursor.close();

		// The last request time sits in time_records under key "cm", subkey "last_req_time"; save
		// writes the same row.
		columns = new String[] { "time" };
		selection = "key=? and subkey=?";
		cursor = db.query("time_records", columns, selection, new String[] {
				"cm", "last_req_time" }, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			lastReqTime = cursor.getLong(cursor.getColumnIndex("time"));
		}
		cursor.close();

		// Marking the list OLD makes save a no-op until link or another caller changes the state.
		state = SyncState.OLD;
	}

	/**
	 * Merges a fetched page into this list. Members with a uid already present are merged into the
	 * existing object through DetailStore.link. New uids are appended unless they are the current
	 * user's. An empty page changes nothing, not even the times or the state.
	 */
	@Override
	public void link(Syncable sr) {
		if (sr instanceof CircleMemberList) {
			CircleMemberList userList = (CircleMemberList) sr;
			if (userList.members.size() == 0) {
				return;
			}
			SparseArray index = new SparseArray();
			for (Iterator i = members.iterator(); i.hasNext();) {
				DetailStore p = (DetailStore) i.next();
				index.put(p.getUserId(), p);
			}
			for (Iterator i = userList.members.iterator(); i.hasNext();) {
				DetailStore p = (DetailStore) i.next();
				int uid = p.getUserId();

				DetailStore old_p = (DetailStore) index.get(uid);
				if (old_p != null) {
					old_p.link(p);
				} else {
					if (p.getUserId() != this.currentUserId) {
						members.add(p);
					}
				}
			}
			// The time bounds only widen, while lastReqTime always takes the page's value.
			minModTime = Math.min(minModTime, userList.getMinModTime());
			maxModTime = Math.max(maxModTime, userList.getMaxModTime());
			lastReqTime = userList.lastReqTime;
			// Adds the members the server reports but did not send. Example: 60 members now held,
			// a page of 50 and a page total of 120 give 60 + 70 = 130.
			totalCount = members.size()
					+ (userList.getTotalCount() - userList.getMembers().size());
			// UPDATE makes the next save write the changed members.
			state = SyncState.UPDATE;
		}
	}

	public void setMembers(List data) {
		if (data != null) {
			this.members = data;
		}
	}

	public long getMinModTime() {
		return minModTime;
	}

	public void setMaxModTime(long modTime) {
		maxModTime = modTime;
	}

	/**
	 * Writes members whose state is not OLD. DEL members are deleted; UPDATE members are deleted
	 * and then inserted again; members in any other state are inserted only. The detail rows are
	 * handled in the same way, and each handled member and detail ends OLD.
	 */
	@Override
	public void save(SQLiteDatabase db) {
		if (state == SyncState.OLD) {
			return;
		}

		List toSave = new ArrayList();
		List toDelete = new ArrayList();
		for (Iterator iterator = members.iterator(); iterator.hasNext();) {
			DetailStore p = (DetailStore) iterator.next();
			if (p.state == SyncState.OLD) {
				continue;
			}

			if (p.state == SyncState.DEL) {
				toDelete.add(p);
			} else {
				if (p.state == SyncState.UPDATE) {
					toDelete.add(p);
				}
				toSave.add(p);
			}
		}
		try {
			// All deletes, inserts and the time record share one transaction, so on an exception
			// endTransaction rolls back everything.
			db.beginTransaction();
			int n = 0;
			StringBuffer sql = new StringBuffer();
			// Example: members 4 and 9 to delete give "delete from circle_members where cid=0 and
			// uid in (4,9)". With nothing to delete, no statement runs.
			sql.append("delete from circle_members where cid=0 and uid in (");
			for (Iterator iterator = toDelete.iterator(); iterator.hasNext();) {
				DetailStore p = (DetailStore) iterator.next();
				if (n > 0) {
					sql.append(',');
				}
				sql.append(p.getUserId());
				n++;
			}
			if (n > 0) {
				sql.append(')');
				db.execSQL(sql.toString());
			}

			// set old state
			for (Iterator iterator = toDelete.iterator(); iterator.hasNext();) {
				DetailStore p = (DetailStore) iterator.next();
				p.setState(SyncState.OLD);
			}
			sql = new StringBuffer();
			n = 0;
			// Rows are inserted as one compound "select … union all select …" statement.
			sql.append("insert into circle_members"
					+ DetailStore.getTableSuffix() + " select ");
			for (Iterator iterator = toSave.iterator(); iterator.hasNext();) {
				DetailStore p = (DetailStore) iterator.next();
				if (n > 0) {
					sql.append(" union all select ");
				}
				sql.append(p.toSqlValues());
				n++;
				// A statement is flushed at 500 rows, SQLite's default limit on terms in a
				// compound SELECT, and a fresh one is started.
				if (n >= 500) {
					db.execSQL(sql.toString());
					sql = new StringBuffer();
					sql.append("insert into circle_members"
							+ DetailStore.getTableSuffix() + " select ");
					n = 0;
				}
			}
			if (n > 0) {
				db.execSQL(sql.toString());
			}

			// set old state
			for (Iterator iterator = toSave.iterator(); iterator.hasNext();) {
				DetailStore p = (DetailStore) iterator.next();
				p.setState(SyncState.OLD);
			}

			// detail
			n = 0;
			sql = new StringBuffer();
			sql.append("delete from person_details where cid=0 and uid in (");
			for (Iterator iterator = toDelete.iterator(); iterator.hasNext();) {
				DetailStore p = (DetailStore) iterator.next();
				if (n > 0) {
					sql.append(',');
				}
				sql.append(p.getUserId());
				n++;
			}
			if (n > 0) {
				sql.append(')');
				db.execSQL(sql.toString());
			}

			// set old state
			for (Iterator iterator = toDelete.iterator(); iterator.hasNext();) {
				DetailStore p = (DetailStore) iterator.next();
				for (Iterator iterator2 = p.getDetails().iterator(); iterator2
						.hasNext();) {
					ContactDetail d = (ContactDetail) iterator2.next();
					d.setState(SyncState.OLD);
				}
			}

			sql = new StringBuffer();
			sql.append("insert into person_details"
					+ ContactDetail.getTableSuffix() + " select ");
			n = 0;
			// Here n counts detail rows across all members, so a batch can span several members.
			for (Iterator iterator = toSave.iterator(); iterator.hasNext();) {
				DetailStore p = (DetailStore) iterator.next();
				for (Iterator iterator2 = p.getDetails().iterator(); iterator2
						.hasNext();) {
					ContactDetail d = (ContactDetail) iterator2.next();
					if (n > 0) {
						sql.append(" union all select ");
					}
					sql.append(d.toSqlValue());
					n++;
					if (n >= 500) {
						db.execSQL(sql.toString());
						sql = new StringBuffer();
						sql.append("insert into person_details"
								+ ContactDetail.getTableSuffix() + " select ");
						n = 0;
					}
				}
			}
			if (n > 0) {
				db.execSQL(sql.toString());
			}

			// set old state
			for (Iterator iterator = toSave.iterator(); iterator.hasNext();) {
				DetailStore p = (DetailStore) iterator.next();
				for (Iterator iterator2 = p.getDetails().iterator(); iterator2
						.hasNext();) {
					ContactDetail d = (ContactDetail) iterator2.next();
					d.setState(SyncState.OLD);
				}
			}

			state = SyncState.OLD;

			// Upsert: update the time record and insert it only when no row matched.
			ContentValues values = new ContentValues();
			values.put("time", lastReqTime);
			int rows = db.update("time_records", values, "key=? and subkey=?",
					new String[] { "cm", "last_req_time" });
			if (rows == 0) {
				values.put("key", "cm");
				values.put("subkey", "last_req_time");
				db.insert("time_records", null, values);
			}

			// Without this call, the endTransaction in finally rolls the transaction back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}

	public long getMaxModTime() {
		return maxModTime;
	}

	public void setLastReqTime(long lastReqTime) {
		this.lastReqTime = lastReqTime;
	}

	public long getLastReqTime() {
		return lastReqTime;
	}

	/**
	 * Leaves the end bound open, fetching everything modified after timeAfter.
	 */
	public Result loadMembersSince(long timeAfter) {
		return loadMembers(timeAfter, 0);
	}

	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * Reports 0 when members is null.
	 */
	public int getMemberCount() {
		return members == null ? 0 : members.size();
	}

	public List getMembers() {
		return members;
	}

	public void sortMembers() {
		Collections.sort(members, memberComparator);
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// Members are numbered from 1 in the output.
		int n = 1;

		buf.append("count:" + members.size());
		for (Iterator i = members.iterator(); i.hasNext(); n++) {
			Object d = i.next();
			buf.append(", member_" + n + ":" + d.toString());
		}
		return buf.toString();
	}
}
