package com.valritia.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valritia.b.parse.EmptyParser;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.Result;
import com.valritia.model.enums.DynamicTypes;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * One dynamic (news item) of a circle, table circle_dynamics. uid1 is the user the dynamic comes
 * from, uid2/pid2 the user and member it is about. Dynamics of the verify list (isPersonal) may
 * need a decision (needApproved); isPassed holds it: &gt;0 agreed, &lt;0 refused, 0 none yet.
 * isFirst marks the oldest dynamic of the list asked (all, or the verify list's), after which
 * there is nothing more to load.
 */
public class CircleDynamic extends BaseRecord {

    private int circleId;
    private int id;
    private boolean verify;
    private int uid1 = 0;
    private int uid2 = 0;
    private int pid2 = 0;
    private DynamicTypes type = DynamicTypes.TYPE_UNKNOWN;
    private String content = "";
    private String detail = "";
    private String time = "";
    private boolean needApproved = false;
    private int isPassed = 0;
    private boolean first = false;

    public CircleDynamic(int circleId, int id, boolean verify) {
        this.circleId = circleId;
        this.id = id;
        this.verify = verify;
    }

    /** Oldest first when asc; else newest first, the order DynamicList keeps by default. */
    public static Comparator<CircleDynamic> getComparator(boolean asc) {
        return asc ? new DynamicAscComparator() : new DynamicDescComparator();
    }

    public int getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public DynamicTypes getType() {
        return type;
    }

    /** &gt;0 agreed, &lt;0 refused, 0 not decided. */
    public int getStatus() {
        return isPassed;
    }

    /** Waits for a decision of the current user. */
    public boolean isPending() {
        return needApproved && isPassed == 0;
    }

    /** The oldest dynamic of the list asked: nothing older is left to load. */
    public boolean isLast() {
        return first;
    }

    public int getSourceUid() {
        return uid1;
    }

    public int getTargetUid() {
        return uid2;
    }

    public int getTargetPid() {
        return pid2;
    }

    /** The user the dynamic is about (as getTargetUid). */
    public int getUserId() {
        return uid2;
    }

    /**
     * Member id to look the source up by. A dynamic only records the source's user id, so this is
     * 0 and the source is found through getSourceId.
     */
    public int getSourceType() {
        return 0;
    }

    /** The user the dynamic comes from (as getSourceUid). */
    public int getSourceId() {
        return uid1;
    }

    /**
     * Text of the dynamic for the verify list. A member no longer stored has no name: the server's
     * content names them.
     */
    public String describe(String targetName, String sourceName) {
        String text;
        if (TextUtils.isEmpty(targetName)) {
            return content;
        } else if (type == DynamicTypes.TYPE_ENTERING) {
            text = targetName + "申请加入圈子";
        } else if (type == DynamicTypes.TYPE_KICKOUT) {
            text = sourceName + " 申请将 " + targetName + " 移出圈子";
        } else {
            return content;
        }
        if (!TextUtils.isEmpty(detail)) {
            text = text + "：" + detail;
        }
        return text;
    }

    /**
     * Text of the dynamic for the dynamics list. A decided request reads as the server's content,
     * which names the member and tells the outcome (the member may be gone from the circle).
     */
    public String getSummary(String sourceName, String targetName) {
        return isPassed != 0 ? content : describe(targetName, sourceName);
    }

    public void setUid1(int uid1) {
        this.uid1 = uid1;
    }

    public void setUid2(int uid2) {
        this.uid2 = uid2;
    }

    public void setPid2(int pid2) {
        this.pid2 = pid2;
    }

    public void setType(DynamicTypes type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setNeedApproved(boolean needApproved) {
        this.needApproved = needApproved;
    }

    public void setIsPassed(int isPassed) {
        this.isPassed = isPassed;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    /** Decision on a kick-out request; on success the decision is kept (isPassed, UPDATE). */
    public Result accept(boolean agree) {
        return decide(agree);
    }

    /** Decision on an entering member's verification; on success the decision is kept. */
    public Result reject(boolean agree) {
        return decide(agree);
    }

    private Result decide(boolean agree) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cid", circleId);
        params.put("id", id);
        params.put("agree", agree ? 1 : 0);
        Result result = ApiClient.post("/news/iapprove", params, new EmptyParser());
        if (result.isSuccess()) {
            isPassed = agree ? 1 : -1;
            setState(SyncState.UPDATE);
        }
        return result;
    }

    @Override
    public void save(SQLiteDatabase db) {
        if (state == SyncState.OLD)
            return;
        String where = "cid=? and id=? and isPersonal=?";
        String[] args = new String[]{String.valueOf(circleId), String.valueOf(id),
                verify ? "1" : "0"};
        if (state == SyncState.DEL) {
            db.delete("circle_dynamics", where, args);
        } else {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("cid", circleId);
            values.put("uid1", uid1);
            values.put("uid2", uid2);
            values.put("pid2", pid2);
            values.put("type", type.getValue());
            values.put("content", content);
            values.put("detail", detail);
            values.put("time", time);
            values.put("needApproved", needApproved ? 1 : 0);
            values.put("isPersonal", verify ? 1 : 0);
            values.put("isPassed", isPassed);
            values.put("isFirst", first ? 1 : 0);
            if (state == SyncState.NEW) {
                db.insert("circle_dynamics", null, values);
            } else {
                db.update("circle_dynamics", values, where, args);
            }
        }
        state = SyncState.OLD;
    }

    @Override
    public String toString() {
        return "cid:" + circleId + ", id:" + id + ", type:" + type + ", time:" + time;
    }
}
