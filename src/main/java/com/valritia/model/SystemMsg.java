/*
 * Holds one system or feedback message keyed by mid and syncs it with the system_msgs table
 * through the state inherited from BaseRecord. load fills the fields from the row whose mid
 * matches. save writes them back by state: delete for DEL, insert for NEW, update for UPDATE, and
 * nothing for OLD. Both load and save leave the record in OLD. The time string is parsed by
 * DateUtils for display, for the time comparators and for the timestamp in seconds.
 */
package com.valritia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valritia.util.DateUtils;

import java.util.Comparator;

public class SystemMsg extends BaseRecord {

    /**
     * Row key for both load and save, so it must be set before either call.
     */
    private int mid = 0;
    private MsgType type = MsgType.SYSTEM;
    private String content = "";
    private String time = "";
    private String replyContent = "";
    /**
     * Kept only in memory; load and save never read or write it.
     */
    private boolean first = false;

    public SystemMsg(int mid, MsgType type, String content) {
        this.mid = mid;
        this.type = type;
        this.content = content;
    }

    /**
     * Returns a new comparator on each call; ascending puts the oldest time first.
     */
    public static Comparator comparator(boolean sortAsc) {
        if (sortAsc) {
            return new TimeAscComparator();
        }
        return new TimeDescComparator();
    }

    @Override
    public void load(SQLiteDatabase db) {
        Cursor cursor = null;
        cursor = db.query(
                "system_msgs",
                new String[]{"mid",
                        "type",
                        "content",
                        "time",
                        "replyContent"},
                "mid=?",
                new String[]{String.valueOf(mid)},
                null,
                null,
                null
        );

        // If no row matches, the fields keep their current values, yet state below still becomes
        // OLD.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int mid = cursor.getInt(cursor.getColumnIndex(
                    "mid"));
            String type = cursor.getString(cursor.getColumnIndex(
                    "type"));
            String content = cursor.getString(cursor.getColumnIndex(
                    "content"));
            String time = cursor.getString(cursor.getColumnIndex(
                    "time"));
            String replyContent = cursor.getString(cursor.getColumnIndex(
                    "replyContent"));

            this.mid = mid;
            // Stored names that MsgType does not know become UNKNOWN.
            this.type = MsgType.fromName(type);
            this.content = content;
            this.time = time;
            this.replyContent = replyContent;
        }
        cursor.close();
        // Marks the record as matching the database, so an immediate save does nothing.
        state = SyncState.OLD;
    }

    @Override
    public void link(Syncable other) {
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setFirst(boolean isFirst) {
        first = isFirst;
    }

    public int getMid() {
        return mid;
    }

    @Override
    public void save(SQLiteDatabase db) {
        // OLD means no change is pending since the last load or save.
        if (state == SyncState.OLD) {
            return;
        }
        // The same mid filter serves both delete and update.
        String[] where = new String[]{String.valueOf(mid)};
        if (state == SyncState.DEL) {
            db.delete("system_msgs", "mid"
                    + "=?", where);
            return;
        }

        ContentValues values = new ContentValues();
        values.put("mid", mid);
        values.put("type", type.name());
        values.put("content", content);
        values.put("time", time);
        values.put("replyContent", replyContent);

        // A state other than NEW or UPDATE writes nothing here but is still reset to OLD.
        if (state == SyncState.NEW) {
            db.insert("system_msgs", null, values);
        } else if (state == SyncState.UPDATE) {
            db.update("system_msgs", values,
                    "mid"
                            + "=?", where);

        }

        state = SyncState.OLD;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public MsgType getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getFormattedTime() {
        return DateUtils.formatRelativeToNow(time);
    }

    public long getTimestamp() {
        // Turns parsed milliseconds into whole seconds; 1500 ms gives 1.
        return DateUtils.parseDateTimeMillis(time) / 1000;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public boolean isFirst() {
        return first;
    }


    @Override
    public String toString() {
        return "SystemMsg [mid=" + mid + ", type=" + type + ", content=" + content + ", time="
                + time + ", replyContent=" + replyContent + ", isFirst=" + first + "]";
    }

}
