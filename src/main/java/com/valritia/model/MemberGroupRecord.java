/*
 * Holds one person's group assignment in a circle and writes it to the circle_member_groups table
 * according to its sync state. Updates and deletes match rows by circle id and person id only.
 * groupId is a written value, not part of the match. load does nothing, so instances come only
 * from the constructor.
 */
package com.valritia.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class MemberGroupRecord extends BaseRecord {

    private int circleId;
    private int groupId;
    private int personId;

    public MemberGroupRecord(int circleId, int groupId, int personId) {
        this.circleId = circleId;
        this.groupId = groupId;
        this.personId = personId;
    }

    /**
     * Changes the pid that save's where clause matches, so a later UPDATE or DEL targets the new
     * person's row.
     */
    public void setPersonId(int personId) {
        this.personId = personId;
    }

    @Override
    public void load(SQLiteDatabase db) {
    }

    public int getGroupId() {
        return groupId;
    }

    @Override
    public void save(SQLiteDatabase db) {
        if (state == SyncState.OLD)
            return;
        if (state == SyncState.DEL) {
            // The delete path leaves the state at DEL, so each later save repeats the delete. Only
            // the insert and update branch resets it to OLD.
            db.delete("circle_member_groups", "cid=? and pid=?",
                    new String[]{String.valueOf(circleId),
                            String.valueOf(personId)});
        } else {
            ContentValues values = new ContentValues();
            values.put("cid", circleId);
            values.put("group_id", groupId);
            values.put("pid", personId);
            if (state == SyncState.NEW) {
                db.insert("circle_member_groups", null, values);
            } else if (state == SyncState.UPDATE) {
                db.update("circle_member_groups", values, "cid=? and pid=?",
                        new String[]{String.valueOf(circleId),
                                String.valueOf(personId)});
            }
            state = SyncState.OLD;
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("cid:").append(circleId).append(", ").append(" pid:")
                .append(personId).append(", ").append(" groupId:")
                .append(groupId);
        return sb.toString();
    }
}
