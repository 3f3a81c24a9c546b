package com.valritia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import com.valritia.b.parse.EmptyParser;
import com.valritia.b.parse.StringParser;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.Result;
import com.valritia.b.result.StringResult;
import com.valritia.b.stats.Stats;
import com.valritia.db.DbManager;
import com.valritia.model.enums.ErrorCode;
import com.valritia.model.enums.MemberStatus;
import com.valritia.util.StringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A circle the user belongs to or is invited to (table circles; its groups in circle_groups).
 * Circle(id) stands for the circle stored under that id (state OLD: load reads it, save writes
 * nothing until it is changed); Circle(id, name) is a new one. Negative ids are the default guide
 * circles of the home list.
 */
public class Circle extends BaseCircle {

    private int id;
    private String name = "";
    private String description = "";
    private String logo = "";
    private int creator = 0;
    /** The user's own membership in this circle. */
    private MemberStatus status = MemberStatus.STATUS_INVALID;
    private String inviterName = "";
    private String joinTime = "";
    /** Place in the server's circle order. */
    private int sequence = 0;
    private int total = 0;
    private int inviting = 0;
    private int verified = 0;
    private int unverified = 0;
    /** Prompt counts of the circle (kept in UserPrefs, not in the table). */
    private Stats stats;
    private List<Group> groups = new ArrayList<Group>();
    /** True when groups were set from outside (server), so save writes them. */
    private boolean groupsChanged = false;
    private List memberIds = new ArrayList();
    private transient CircleMembers members;

    public Circle(int id) {
        this.id = id;
        this.stats = new Stats(id);
        state = SyncState.OLD;
    }

    public Circle(int id, String name) {
        this.id = id;
        this.name = name;
        this.stats = new Stats(id);
    }

    /** Home list order: the server's order, the default guide circles last. */
    public static Comparator<Circle> getComparator() {
        return new Comparator<Circle>() {
            @Override
            public int compare(Circle c1, Circle c2) {
                boolean guide1 = c1.id < 0;
                boolean guide2 = c2.id < 0;
                if (guide1 != guide2) {
                    return guide1 ? 1 : -1;
                }
                if (c1.sequence != c2.sequence) {
                    return c1.sequence < c2.sequence ? -1 : 1;
                }
                return c1.id < c2.id ? -1 : (c1.id == c2.id ? 0 : 1);
            }
        };
    }

    // ---- info

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDesc() {
        return description;
    }

    public void setDesc(String desc) {
        this.description = desc;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean hasLogo() {
        return !TextUtils.isEmpty(logo);
    }

    /** The logo doubles as the cover image of the circle's settings page. */
    public String getCoverUrl() {
        return logo;
    }

    /** Square thumbnail of the cover. */
    public String getCoverUrl(int size) {
        return StringHelper.buildThumbnailUrl(logo, size, size);
    }

    public String getAvatarUrl() {
        return logo;
    }

    /** Image of a default guide circle, from the app's drawables. */
    public String getLocalAvatar() {
        return "drawable://" + guideLogo(id);
    }

    /** Guide circles always have their bundled image. */
    public boolean hasAvatar() {
        return id < 0 || hasLogo();
    }

    public int getCreatorId() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getInviterName() {
        return inviterName;
    }

    public String getInviter() {
        return inviterName;
    }

    public void setInviterName(String inviterName) {
        this.inviterName = inviterName;
    }

    // ---- membership

    public MemberStatus getStatus() {
        return status;
    }

    public void setStatus(MemberStatus status) {
        this.status = status;
    }

    /** The user's membership (server "state"). */
    public void setState(MemberStatus status) {
        this.status = status;
    }

    /** Invited and not entered yet. */
    public boolean isNew() {
        return status == MemberStatus.STATUS_INVITING;
    }

    public boolean isInvitePending() {
        return status == MemberStatus.STATUS_INVITING;
    }

    /** Not (or no longer) stored on the device. */
    public boolean isDeleted() {
        return state == SyncState.DEL;
    }

    public void setSyncState(SyncState syncState) {
        setState(syncState);
    }

    // ---- counts

    public int getTotalCount() {
        return total;
    }

    public int getMemberCount() {
        return total;
    }

    /** Members invited who have not entered yet. */
    public int getUnjoinedCount() {
        return inviting;
    }

    public int getInvitingCount() {
        return inviting;
    }

    public int getVerifiedCount() {
        return verified;
    }

    public int getUnverifiedCount() {
        return unverified;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setInviting(int inviting) {
        this.inviting = inviting;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    public void setUnverified(int unverified) {
        this.unverified = unverified;
    }

    public Stats getStats() {
        return stats;
    }

    public void setStats(Stats stats) {
        this.stats = stats;
    }

    public Stats getCounts() {
        return stats;
    }

    public void setCounts(Stats stats) {
        this.stats = stats;
    }

    public CircleMembers getMembers() {
        if (members == null) {
            members = new CircleMembers(id);
        }
        return members;
    }

    /** Member (person) ids of the circle, as last stored. */
    public void setMemberIds(List ids) {
        memberIds = ids;
    }

    /** Takes the counts of CircleMembers.getSummary(): {total, inviting, verified, unverified}. */
    public void applySummary(int[] summary) {
        total = summary[0];
        inviting = summary[1];
        verified = summary[2];
        unverified = summary[3];
        setState(SyncState.UPDATE);
    }

    /** Counts the circle's stored members by their membership state. */
    public void refreshCounts(SQLiteDatabase db) {
        total = 0;
        inviting = 0;
        verified = 0;
        unverified = 0;
        Cursor c = db.rawQuery("select state, count(*) from circle_members where cid=? group by state",
                new String[]{String.valueOf(id)});
        while (c.moveToNext()) {
            MemberStatus s = MemberStatus.values()[c.getInt(0)];
            int n = c.getInt(1);
            total += n;
            if (s == MemberStatus.STATUS_INVITING) {
                inviting += n;
            } else if (s == MemberStatus.STATUS_VERIFIED) {
                verified += n;
            } else if (s == MemberStatus.STATUS_ENTER_AND_VERIFYING) {
                unverified += n;
            }
        }
        c.close();
        setState(SyncState.UPDATE);
    }

    // ---- groups

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
        groupsChanged = true;
    }

    /** Reads the circle's groups into getGroups() (the same list object is refilled). */
    public void readGroups(SQLiteDatabase db) {
        groups.clear();
        Cursor c = db.query("circle_groups", new String[]{"group_id", "group_name", "count"},
                "cid=?", new String[]{String.valueOf(id)}, null, null, "_id");
        while (c.moveToNext()) {
            Group g = new Group(id, c.getInt(0), c.getString(1));
            g.setMemberCount(c.getInt(2));
            g.setState(SyncState.OLD);
            groups.add(g);
        }
        c.close();
    }

    public void loadGroups(SQLiteDatabase db) {
        readGroups(db);
    }

    /**
     * Replaces the stored groups of the circle with getGroups() (the "all members" entry, id 0, is
     * not stored) and drops the member rows of groups that are gone.
     */
    public void writeGroups(SQLiteDatabase db) {
        String[] cid = new String[]{String.valueOf(id)};
        db.delete("circle_groups", "cid=?", cid);
        for (Group g : groups) {
            if (g.getId() == 0)
                continue;
            ContentValues values = new ContentValues();
            values.put("cid", id);
            values.put("group_id", g.getId());
            values.put("group_name", g.getName());
            values.put("count", g.getMemberCount());
            db.insert("circle_groups", null, values);
            g.setState(SyncState.OLD);
        }
        db.delete("circle_member_groups",
                "cid=? and group_id not in (select group_id from circle_groups where cid=?)",
                new String[]{String.valueOf(id), String.valueOf(id)});
        groupsChanged = false;
    }

    /** Group records of the circle's members, keyed by member (person) id. */
    public SparseArray<List<MemberGroupRecord>> loadMemberGroupMap(SQLiteDatabase db) {
        SparseArray<List<MemberGroupRecord>> map = new SparseArray<List<MemberGroupRecord>>();
        Cursor c = db.query("circle_member_groups", new String[]{"group_id", "pid"}, "cid=?",
                new String[]{String.valueOf(id)}, null, null, null);
        while (c.moveToNext()) {
            int pid = c.getInt(1);
            MemberGroupRecord record = new MemberGroupRecord(id, c.getInt(0), pid);
            record.setState(SyncState.OLD);
            List<MemberGroupRecord> list = map.get(pid);
            if (list == null) {
                list = new ArrayList<MemberGroupRecord>();
                map.put(pid, list);
            }
            list.add(record);
        }
        c.close();
        return map;
    }

    // ---- database

    /** Reads the stored circle; a circle that is not stored is marked DEL (see isDeleted). */
    @Override
    public void load(SQLiteDatabase db) {
        Cursor c = db.query("circles", null, "id=?", new String[]{String.valueOf(id)},
                null, null, null);
        if (c.moveToFirst()) {
            read(c);
            state = SyncState.OLD;
        } else {
            state = SyncState.DEL;
        }
        c.close();
    }

    /** Fills the fields from the current row of a query on table circles. */
    void read(Cursor c) {
        id = c.getInt(c.getColumnIndex("id"));
        name = c.getString(c.getColumnIndex("name"));
        description = c.getString(c.getColumnIndex("description"));
        logo = c.getString(c.getColumnIndex("logo"));
        creator = c.getInt(c.getColumnIndex("creator"));
        status = MemberStatus.fromValue(c.getString(c.getColumnIndex("myState")));
        inviterName = c.getString(c.getColumnIndex("myInvitor"));
        joinTime = c.getString(c.getColumnIndex("joinTime"));
        sequence = c.getInt(c.getColumnIndex("sequence"));
        total = c.getInt(c.getColumnIndex("total_cnt"));
        inviting = c.getInt(c.getColumnIndex("inviting_cnt"));
        verified = c.getInt(c.getColumnIndex("verified_cnt"));
        unverified = c.getInt(c.getColumnIndex("unverified_cnt"));
    }

    /**
     * NEW and UPDATE write the row (and groups set from the server), DEL deletes the circle with
     * its groups and member cards; OLD writes nothing.
     */
    @Override
    public void save(SQLiteDatabase db) {
        if (state == SyncState.OLD)
            return;
        String[] cid = new String[]{String.valueOf(id)};
        if (state == SyncState.DEL) {
            db.delete("circles", "id=?", cid);
            db.delete("circle_groups", "cid=?", cid);
            db.delete("circle_member_groups", "cid=?", cid);
            db.delete("circle_members", "cid=?", cid);
            db.delete("person_details", "cid=?", cid);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("description", description);
        values.put("logo", logo);
        values.put("creator", creator);
        values.put("myState", status.name());
        values.put("myInvitor", inviterName);
        values.put("joinTime", joinTime);
        values.put("sequence", sequence);
        values.put("total_cnt", total);
        values.put("inviting_cnt", inviting);
        values.put("verified_cnt", verified);
        values.put("unverified_cnt", unverified);
        if (db.update("circles", values, "id=?", cid) == 0) {
            db.insert("circles", null, values);
        }
        if (groupsChanged) {
            writeGroups(db);
        }
        state = SyncState.OLD;
    }

    public void saveToDb(SQLiteDatabase db) {
        save(db);
    }

    /** Writes pending changes, then reads the stored circle again. */
    public void refresh(SQLiteDatabase db) {
        save(db);
        load(db);
    }

    /** Stores pending changes through the given database. */
    public void setDatabase(SQLiteDatabase db) {
        save(db);
    }

    /** Takes the server's copy of this circle (CircleList merge). */
    void mergeFrom(Circle c) {
        name = c.name;
        description = c.description;
        logo = c.logo;
        creator = c.creator;
        status = c.status;
        inviterName = c.inviterName;
        joinTime = c.joinTime;
        if (c.groupsChanged) {
            setGroups(c.groups);
        }
        setState(SyncState.UPDATE);
    }

    void setSequence(int sequence) {
        if (this.sequence != sequence) {
            this.sequence = sequence;
            setState(SyncState.UPDATE);
        }
    }

    // ---- server

    /** Creates this circle on the server; on success it gets its id and the user as verified creator. */
    public Result create() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", name);
        params.put("description", description);
        Result result = ApiClient.post("/circles/icreate", params, new StringParser("id"));
        if (result.isSuccess()) {
            id = Integer.parseInt(((StringResult) result).getData3());
            stats = new Stats(id);
            creator = UserPrefs.getUidAsInt();
            status = MemberStatus.STATUS_VERIFIED;
            total = 1;
            verified = 1;
        }
        return result;
    }

    /** Saves a new name and description (taken from changes) on the server; on success here too. */
    public ErrorCode update(Circle changes) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cid", id);
        params.put("name", changes.name);
        params.put("description", changes.description);
        Result result = ApiClient.post("/circles/iupdate", params, new EmptyParser());
        if (result.isSuccess()) {
            name = changes.name;
            description = changes.description;
            setState(SyncState.UPDATE);
        }
        return result.getError();
    }

    /** Uploads a new cover (logo) image; the new logo URL is stored with the circle. */
    public ErrorCode uploadCover(String path) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cid", id);
        Result result = ApiClient.upload("/circles/iuploadCover", params, new File(path), "logo",
                new StringParser("logo"));
        if (result.isSuccess()) {
            logo = ((StringResult) result).getData3();
            ContentValues values = new ContentValues();
            values.put("logo", logo);
            DbManager.getDatabase(2).update("circles", values, "id=?",
                    new String[]{String.valueOf(id)});
        }
        return result.getError();
    }

    /** Dissolves the circle (only its creator, and only without other verified members). */
    public ErrorCode dissolve() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cid", id);
        return ApiClient.post("/circles/idissolve", params, new EmptyParser()).getError();
    }

    /** Sets the circle's managers to the given members (the whole list). */
    public Result updateManagers(List<Member> managers) {
        List<Integer> uids = new ArrayList<Integer>();
        for (Member m : managers) {
            uids.add(m.getUid());
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cid", id);
        params.put("managers", Group.joinIds(uids));
        return ApiClient.post("/circles/imanagers", params, new EmptyParser());
    }

    /**
     * Applies group changes on the server: a group with id 0 is added (under its name), any other
     * is deleted. getGroups() follows each change that succeeded, so writeGroups can store them.
     */
    public ErrorCode updateGroups(List<Group> changes) {
        for (Group g : changes) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("cid", id);
            if (g.getId() == 0) {
                params.put("name", g.getName());
                Result result = ApiClient.post("/groups/iadd", params, new StringParser("id"));
                if (result.isFailure()) {
                    return result.getError();
                }
                groups.add(new Group(id, Integer.parseInt(((StringResult) result).getData3()),
                        g.getName()));
            } else {
                params.put("group_id", g.getId());
                Result result = ApiClient.post("/groups/idelete", params, new EmptyParser());
                if (result.isFailure()) {
                    return result.getError();
                }
                for (Iterator<Group> i = groups.iterator(); i.hasNext(); ) {
                    if (i.next().getId() == g.getId()) {
                        i.remove();
                    }
                }
            }
        }
        return ErrorCode.NONE;
    }

    // ---- default guide circles

    /** Drawable of a default guide circle (ids -1 family, -2 classmates, -3 workmates). */
    static int guideLogo(int id) {
        switch (id) {
            case -1:
                return com.valritia.R.drawable.circle_logo_family;
            case -2:
                return com.valritia.R.drawable.circle_logo_classmate;
            default:
                return com.valritia.R.drawable.circle_logo_wokemate;
        }
    }

    @Override
    public String toString() {
        return "id:" + id + ", name:" + name + ", status:" + status + ", state:" + state;
    }
}
