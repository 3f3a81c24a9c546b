/*
 * Keeps a list of system messages, merges pages fetched from the server into it and mirrors it in
 * SQLite. fetchRange requests a time window and, on success, link appends the returned list and
 * adjusts total and timeRecord. load rebuilds the list from system_msgs plus the systemMsg row of
 * time_records. save writes each message's pending change, deletes stored rows beyond the first
 * 100 non-deleted messages, then stores timeRecord. Entries marked DEL stay in the list until
 * saved and are hidden by getVisibleMessages.
 */
package com.valritia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valritia.b.parse.MessagesParser;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemMsgList extends BaseRecord implements Serializable {

    protected int uid = 0;
    /**
     * Stored in seconds, since getTimeRecordMillis multiplies it by 1000; it is persisted under
     * the systemMsg key of time_records.
     */
    protected long timeRecord = 0;
    /**
     * Server-side message count, which can exceed size() when only part has been fetched; link
     * keeps that gap.
     */
    protected int total = 0;
    protected List messages = new ArrayList();

    public SystemMsgList() {
    }

    public SystemMsgList(int uid) {
        this.uid = uid;
    }

    /**
     * Bounds of zero or less are left out, so fetchRange(0, 0) asks for everything; since 1000 and
     * until 5000 send start 1001 and end 4999.
     */
    public Result fetchRange(long sinceMillis, long untilMillis) {
        Map params = new HashMap();
        if (sinceMillis > 0) {
            params.put("start", sinceMillis + 1);// start是大于，而不是大于等于
        }
        if (untilMillis > 0) {
            params.put("end", untilMillis - 1);// end是小于，而不是小于等于
        }
        Result r = ApiClient.request("/feedbacks/iMessages",
                params, new MessagesParser());
        // Only a successful result is merged; its data is cast to SystemMsgList, so any other type
        // throws ClassCastException.
        if (r.isSuccess()) {
            link((SystemMsgList) r.getData());
        }
        return r;
    }

    public Result fetchAll() {
        return fetchSince(0);
    }

    public Result fetchSince(long sinceMillis) {
        return fetchRange(sinceMillis, 0);
    }

    /**
     * Newest first, using the descending time comparator.
     */
    public void sortDescending() {
        sort(false);
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setTimeRecord(long time) {
        this.timeRecord = time;
    }

    @Override
    public void load(SQLiteDatabase db) {
        // Reloading replaces the whole list instead of merging with it.
        if (messages == null) {
            messages = new ArrayList();
        } else {
            messages.clear();
        }

        Cursor cursor = null;
        cursor = db.query(
                "system_msgs",
                new String[]{"mid",
                        "type",
                        "content",
                        "time",
                        "replyContent"},
                null,
                null,
                null,
                null,
                null
        );

        SystemMsg msg = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Each row becomes an OLD message, so a later save does not write it back unchanged.
            for (int i = 0; i < cursor.getCount(); i++) {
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
                msg = new SystemMsg(mid, MsgType.fromName(type), content);
                msg.setTime(time);
                msg.setReplyContent(replyContent);
                msg.setState(SyncState.OLD);
                messages.add(msg);
                cursor.moveToNext();
            }
        }
        cursor.close();

        // The single systemMsg row holds timeRecord; if it is missing, timeRecord keeps its
        // current value.
        cursor = db.query(
                "time_records",
                new String[]{"time"},
                "key" + "=? "
                ,
                new String[]{"systemMsg"},
                null,
                null,
                null
        );
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            timeRecord = cursor.getLong(cursor.getColumnIndex(
                    "time"));
        }
        cursor.close();
        state = SyncState.OLD;
    }

    @Override
    public void link(Syncable other) {
        // A different type or an empty incoming list leaves this list untouched.
        if (!(other instanceof SystemMsgList)) {
            return;
        }
        SystemMsgList rela = (SystemMsgList) other;
        if (rela.messages.size() == 0) {
            return;
        }

        boolean isSortAsc = true;
        if (!isEmpty()) {
            // Incoming counts as ascending when its first mid exceeds this list's last mid; an
            // empty list always counts as ascending. This check compares mid, not time.
            isSortAsc = rela.getFirstMessage().getMid() > getLastMessage().getMid();
        }
        // sortAsc==true，则需要重拉一次
        boolean isDone = false;
        // The merge is complete when incoming is not ascending or holds every message the server
        // counts; otherwise every existing message is marked DEL, so the next save removes them.
        if (!isSortAsc || rela.getTotal() == rela.size()) {
            isDone = true;
        }
        if (!isDone) {
            for (SystemMsg cd : (List<SystemMsg>) messages) {
                cd.setState(SyncState.DEL);
            }
        }

        // Appended in the order received; no sort runs here.
        for (SystemMsg cd : (List<SystemMsg>) rela.messages) {
            messages.add(cd);
        }

        if (isSortAsc) {
            timeRecord = rela.timeRecord;
        }
        // Example: 10 existing messages, incoming 5 of a total of 8, ascending: not done, so the
        // 10 are marked DEL and the list grows to 15; total = 15 + (8 - 5) = 18.
        total = this.size() + (rela.total - rela.size());
        // UPDATE makes the next save run; save skips everything while state is OLD.
        state = SyncState.UPDATE;
    }

    public void setMessages(List messages) {
        this.messages = messages;
    }

    public void sort(boolean sortAsc) {
        // Sorts in place by parsed time; Collections.sort is stable, so equal times keep their
        // order.
        Collections.sort(messages, SystemMsg.comparator(sortAsc));
    }


    /**
     * Builds a new list on each call, keeps order and skips DEL entries.
     */
    public List getVisibleMessages() {
        List result = new ArrayList();
        for (SystemMsg msg : (List<SystemMsg>) messages) {
            if (SyncState.DEL == msg.getState()) {
                continue;
            }
            result.add(msg);
        }
        return result;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public void save(SQLiteDatabase db) {
        if (state == SyncState.OLD) {
            return;
        }
        int countForSave = 0;
        // Only non-deleted messages count toward the 100 limit.
        for (SystemMsg msg : (List<SystemMsg>) messages) {
            if (msg.getState() != SyncState.DEL) {
                countForSave++;
            }
            // 最多保存100条，超出的从数据库删除
            if (countForSave > 100) {
                // Past the limit, a message that was not NEW has its row deleted, and a NEW one is
                // never inserted; a message not already DEL then returns to OLD, so it stays
                // visible in memory even though its row is gone.
                SyncState oldState = msg.getState();
                if (SyncState.NEW != oldState) {
                    msg.setState(SyncState.DEL);
                    msg.save(db);
                    if (SyncState.DEL != oldState) {
                        msg.setState(SyncState.OLD);
                    }
                }
            } else {
                // Within the limit, each message saves according to its own state.
                msg.save(db);
            }
        }

        ContentValues values = new ContentValues();
        values.put("time", timeRecord);

        // Update first; when no systemMsg row exists the update reports 0 rows, and a row with the
        // key added is inserted.
        if (db.update("time_records",
                values,
                "key" + "=?",
                new String[]{"systemMsg"}) == 0) {
            values.put("key", "systemMsg");
            db.insert("time_records", null, values);
        }

        state = SyncState.OLD;
    }

    public int size() {
        if (messages == null) {
            return 0;
        }
        return messages.size();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public SystemMsg getFirstMessage() {
        // Null when the list is null or empty; getLastMessage behaves the same.
        if (messages == null || messages.size() == 0) {
            return null;
        }
        return (SystemMsg) messages.get(0);
    }

    public SystemMsg getLastMessage() {
        if (messages == null || messages.size() == 0) {
            return null;
        }
        return (SystemMsg) messages.get(size() - 1);
    }

    public long getTimeRecord() {
        return timeRecord;
    }

    /**
     * Seconds to milliseconds: 12 gives 12000.
     */
    public long getTimeRecordMillis() {
        return timeRecord * 1000;
    }

    public int getTotal() {
        return total;
    }
}
