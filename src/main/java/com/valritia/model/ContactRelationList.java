/*
 * Holds every contact_relations row as a ContactRelation, with an index by user id. Static loaders
 * read filtered subsets, and addRelations asks the server to add relations. indexByUserId maps a
 * user id to its list position plus one, so the SparseIntArray default of 0 means absent; load and
 * addRelation keep it current, and findByUserId builds it when it is empty. save delegates to each
 * relation, which skips those in the OLD state.
 */
package com.valritia.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.valritia.b.parse.JsonListParser;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/// ## ContactRelationList
///
public class ContactRelationList extends BaseRecord {
	public static final Comparator contactComparator = new ContactRelationComparator();
	private List relations = null;
	private SparseIntArray indexByUserId = new SparseIntArray();

	/**
	 * Refills a given non-null list with the rows not yet saved locally (is_local_save=0), sorted
	 * oldest created first.
	 */
	public static void loadLocalRelations(SQLiteDatabase db, List relations) {
		if (relations == null) {
			relations = new ArrayList();
		} else {
			relations.clear();
		}

		String[] COLUMNS = new String[] { "contact_id", "user_id", "created" };
		int contactId = -1;
		int userId = -1;
		long created = 0;

		Cursor cursor = db.query("contact_relations", COLUMNS,
				"is_local_save=0", null, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++) {
				contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
				userId = cursor.getInt(cursor.getColumnIndex("user_id"));
				created = cursor.getLong(cursor.getColumnIndex("created"));

				ContactRelation r = new ContactRelation(userId);
				r.setContactId(contactId);
				r.setLocalSave(false);
				r.setCreated(created);
				r.setState(SyncState.OLD);
				relations.add(r);
				cursor.moveToNext();
			}
		}
		cursor.close();
		Collections.sort(relations, contactComparator);
	}

	/**
	 * Refills a given non-null list with the rows flagged new, newest _id first. Only the user id
	 * and the creation time are read.
	 */
	public static void loadNewRelations(SQLiteDatabase db, List relations) {
		if (relations == null) {
			relations = new ArrayList();
		} else {
			relations.clear();
		}

		String[] COLUMNS = new String[] { "user_id", "created" };
		int userId = -1;
		long created = 0;

		Cursor cursor = db.query("contact_relations", COLUMNS, "is_new=1", null,
				null, null, "_id desc");
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++) {
				userId = cursor.getInt(cursor.getColumnIndex("user_id"));
				created = cursor.getLong(cursor.getColumnIndex("created"));

				ContactRelation r = new ContactRelation(userId);
				r.setCreated(created);
				r.setState(SyncState.OLD);
				relations.add(r);
				cursor.moveToNext();
			}
		}
		cursor.close();
	}

	/**
	 * Null or empty input returns a failure without a request. Example: ids [3, 7, 9] are sent as
	 * ruids "3,7,9".
	 */
	public Result addRelations(List userIds) {
		if (userIds == null || userIds.isEmpty()) {
			return Result.createUnknownFailure();
		}

		String uids = "";
		for (Iterator i = userIds.iterator(); i.hasNext();) {
			Integer uid = (Integer) i.next();
			uids += (uids.isEmpty() ? "" : ",") + uid;
		}
		JsonListParser parser = new JsonListParser("success");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ruids", uids);
		return ApiClient.get("/contacts/iaddRelation", params, parser);
	}

	/**
	 * Returns null when the user id has no relation.
	 */
	public ContactRelation findByUserId(int userId) {
		// The index is built on first use from the list order; for example, the relation at
		// position 0 is stored as 1.
		if (indexByUserId.size() == 0 && relations != null) {
			for (int i = 0; i < relations.size(); i++) {
				ContactRelation r = (ContactRelation) relations.get(i);
				indexByUserId.put(r.getUserId(), i + 1);
			}
		}
		return (indexByUserId.get(userId) == 0) ? null
				: (ContactRelation) relations.get(indexByUserId.get(userId) - 1);
	}

	@Override
	public void load(SQLiteDatabase db) {
		// The index is cleared together with the list, so stale positions never survive a reload.
		indexByUserId.clear();
		if (relations == null) {
			relations = new ArrayList();
		} else {
			relations.clear();
		}

		String[] COLUMNS = new String[] { "contact_id", "user_id",
				"is_local_save", "is_new", "created" };
		int contactId = -1;
		int userId = -1;
		boolean localSave = false;
		boolean newRelation = false;
		long created = 0;

		Cursor cursor = db.query("contact_relations", COLUMNS, null, null,
				null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++) {
				contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
				userId = cursor.getInt(cursor.getColumnIndex("user_id"));
				localSave = (cursor.getInt(cursor
						.getColumnIndex("is_local_save")) > 0);
				newRelation = (cursor.getInt(cursor.getColumnIndex("is_new")) > 0);
				created = cursor.getLong(cursor.getColumnIndex("created"));

				ContactRelation r = new ContactRelation(userId);
				r.setContactId(contactId);
				r.setLocalSave(localSave);
				r.setNewRelation(newRelation);
				r.setCreated(created);
				r.setState(SyncState.OLD);
				relations.add(r);
				// After the add, size() equals position plus one.
				indexByUserId.put(userId, relations.size());
				cursor.moveToNext();
			}
		}
		cursor.close();
	}

	/**
	 * Rejects a relation whose user id is already indexed and returns false; otherwise appends it
	 * and indexes it.
	 */
	public boolean addRelation(ContactRelation relation) {
		boolean succeeded = true;
		if (indexByUserId.get(relation.getUserId()) != 0) {
			succeeded = false;
		} else {
			if (relations == null) {
				relations = new ArrayList();
			}
			relations.add(relation);
			indexByUserId.put(relation.getUserId(), relations.size());
		}
		return succeeded;
	}

	@Override
	public void save(SQLiteDatabase db) {
		for (Iterator i = relations.iterator(); i.hasNext();) {
			ContactRelation relation = (ContactRelation) i.next();
			relation.save(db);
		}
	}
}
