/*
 * Loads the person_details rows for the inherited userId, optionally limited to a list of contact
 * ids, into the inherited details list as ContactDetail objects marked OLD. Rows whose toSqlValues
 * output is identical are kept only once. Each row's cid is also recorded, so hasContact can tell
 * which contacts have details, with cid 0 always counted as present.
 */
package com.valritia.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valritia.model.enums.ContactFieldType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/*******
 * 成员详情record列表对象，存储于person_details表中
 *
 */
public class DetailStore extends Member {

    /**
     * Collects cids across load calls; load never clears it.
     */
    private Set contactIds = new HashSet();

    public void load(SQLiteDatabase db, List contactIds) {
        if (this.details == null)
            this.details = new ArrayList();
        else {
            this.details.clear();
        }
        // A userId of 0 leaves details empty and runs no query.
        if (this.userId == 0) {
            return;
        }

        Set keys = new HashSet();

        String[] cols = {"id", "cid", "pid", "uid", "type", "value", "start", "end"};
        String where = "uid=" + this.userId;

        // Example: ids 3 and 9 for user 5 give "uid=5 and cid IN ('3','9')". An empty list keeps
        // only the uid filter and loads all of the user's rows.
        if (contactIds.size() > 0) {
            String items = "";
            for (Iterator iterator = contactIds.iterator(); iterator.hasNext(); ) {
                int contactId = ((Integer) iterator.next()).intValue();
                String separator = (items.isEmpty()) ? "'" : ",'";
                items += separator + contactId + "'";
            }

            where += " and cid IN (" + items + ")";
        }

        Cursor cursor = db.query("person_details", cols, where, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); ++i) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int cid = cursor.getInt(cursor.getColumnIndex("cid"));
                int pid = cursor.getInt(cursor.getColumnIndex("pid"));
                int uid = cursor.getInt(cursor.getColumnIndex("uid"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String value = cursor.getString(cursor.getColumnIndex("value"));
                String start = cursor.getString(cursor.getColumnIndex("start"));
                String end = cursor.getString(cursor.getColumnIndex("end"));

                // A null value becomes an empty string before the detail is built.
                value = value == null ? "" : value;

                ContactDetail detail = new ContactDetail(id, cid, pid, uid, ContactFieldType.fromString(type), value);

                detail.setEnd(end);
                detail.setStart(start);
                detail.setState(SyncState.OLD);

                // The full rendered row serves as the duplicate key within a single load.
                String detKey = detail.toSqlValues();
                if (!(keys.contains(detKey))) {
                    keys.add(detKey);
                    this.details.add(detail);
                }
                // The cid is recorded even when its row was skipped as a duplicate.
                this.contactIds.add(cid);

                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    public boolean hasContact(int cid) {
        // cid 0 returns true without a lookup.
        if (cid == 0) {
            return true;
        }

        return this.contactIds.contains(Integer.valueOf(cid));
    }
}
