package com.valritia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valritia.b.parse.EmptyParser;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.Result;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A group of members inside one circle (table circle_groups). Id 0 is a group not yet on the
 * server, or the "all members" entry of the group menu.
 */
public class Group extends BaseRecord {

    private int circleId;
    private int groupId;
    private String name;
    private int memberCount = 0;

    public Group(int circleId, int groupId, String name) {
        this.circleId = circleId;
        this.groupId = groupId;
        this.name = name;
    }

    public int getId() {
        return groupId;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getCircleId() {
        return circleId;
    }

    public String getName() {
        return name;
    }

    public int getMemberCount() {
        return memberCount;
    }

    /** A stored group is marked UPDATE, so the next save writes the new count. */
    public void setMemberCount(int count) {
        memberCount = count;
        setState(SyncState.UPDATE);
    }

    /** Person ids of the group's members, from table circle_member_groups. */
    public Set<Integer> getMemberPids(SQLiteDatabase db) {
        Set<Integer> pids = new HashSet<Integer>();
        Cursor c = db.query("circle_member_groups", new String[]{"pid"},
                "cid=? and group_id=?", new String[]{String.valueOf(circleId),
                        String.valueOf(groupId)}, null, null, null);
        while (c.moveToNext()) {
            pids.add(c.getInt(0));
        }
        c.close();
        return pids;
    }

    @Override
    public void save(SQLiteDatabase db) {
        if (state == SyncState.OLD)
            return;
        String[] args = new String[]{String.valueOf(circleId), String.valueOf(groupId)};
        if (state == SyncState.DEL) {
            db.delete("circle_groups", "cid=? and group_id=?", args);
            db.delete("circle_member_groups", "cid=? and group_id=?", args);
        } else {
            ContentValues values = new ContentValues();
            values.put("cid", circleId);
            values.put("group_id", groupId);
            values.put("group_name", name);
            values.put("count", memberCount);
            if (state == SyncState.NEW
                    || db.update("circle_groups", values, "cid=? and group_id=?", args) == 0) {
                db.insert("circle_groups", null, values);
            }
        }
        state = SyncState.OLD;
    }

    /**
     * Adds and removes members (person ids) of this group on the server. Either list may be null.
     */
    public Result updateMembers(List<Integer> addPids, List<Integer> removePids) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cid", circleId);
        params.put("group_id", groupId);
        params.put("add", joinIds(addPids));
        params.put("remove", joinIds(removePids));
        return ApiClient.post("/groups/imembers", params, new EmptyParser());
    }

    /** "1,2,3"; null or empty gives "". */
    static String joinIds(List ids) {
        StringBuilder sb = new StringBuilder();
        if (ids != null) {
            for (Object id : ids) {
                if (sb.length() > 0)
                    sb.append(',');
                sb.append(id);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "cid:" + circleId + ", groupId:" + groupId + ", name:" + name + ", count:" + memberCount;
    }
}
