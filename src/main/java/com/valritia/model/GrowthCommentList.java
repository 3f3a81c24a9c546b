/*
 * Holds the cached comments for one growth entry, with a reported total and a sync time, and moves
 * them between a server page, memory and the comment_msgs and time_records tables. fetchComments
 * pulls a page and merges it through link, which may mark cached entries DEL. Those entries stay
 * in the list, are hidden by getVisibleComments and have their rows removed by save. load clears
 * and rebuilds the list from the table, so any changes not yet saved are lost if load runs first.
 */
package com.valritia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valritia.b.parse.CommentPageParser;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GrowthCommentList extends BaseRecord implements Serializable {

	/**
	 * total is the server's count, not the list size; link adds the server's count to the number
	 * of entries already held.
	 */
	protected int growthId, total;
	protected long lastSyncTime;
	/**
	 * Raw list of GrowthCommentMsg; entries marked DEL remain here even after save deletes their
	 * rows.
	 */
	protected List comments;

	public GrowthCommentList() {
		growthId = 0;
		lastSyncTime = 0L;
		total = 0;
		comments = new ArrayList();
	}

	public GrowthCommentList(int growthId) {
		this.growthId = 0;
		lastSyncTime = 0L;
		total = 0;
		comments = new ArrayList();
		this.growthId = growthId;
	}

	/**
	 * Bounds are exclusive: afterTime 1000 sends start 1001 and beforeTime 2000 sends end 1999,
	 * and a bound of zero or less is left out. Only a successful result is merged into this list
	 * via link, and the result is returned either way.
	 */
	public Result fetchComments(long afterTime, long beforeTime) {
		Map params = new HashMap();
		if (afterTime > 0L)
			params.put("start", Long.valueOf(afterTime + 1L));
		if (beforeTime > 0L)
			params.put("end", Long.valueOf(beforeTime - 1L));
		Result res = ApiClient.get("/growth/icommentsList", params,
				new CommentPageParser());
		if (res.isSuccess())
			link((GrowthCommentList) res.getData());
		return res;
	}

	public void setGrowthId(int growthId) {
		this.growthId = growthId;
	}

	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	/**
	 * Replaces the in-memory list with every row of comment_msgs, in the order the query returns
	 * them, each marked OLD so save skips it until it changes. lastSyncTime is only overwritten
	 * when a commentMsg row exists in time_records.
	 */
	@Override
	public void load(SQLiteDatabase db) {
		if (comments == null)
			comments = new ArrayList();
		else
			comments.clear();
		Cursor c = db.query("comment_msgs", new String[] { "cid", "gid", "gcid",
				"uid", "content", "time", "growthContent", "growthTime",
				"growthImage", "replyGCid", "replyUid", "replyContent",
				"replyTime" }, null, null, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				int cid = c.getInt(c.getColumnIndex("cid"));
				int gid = c.getInt(c.getColumnIndex("gid"));
				int gcid = c.getInt(c.getColumnIndex("gcid"));
				int uid = c.getInt(c.getColumnIndex("uid"));
				String content = c.getString(c.getColumnIndex("content"));
				String time = c.getString(c.getColumnIndex("time"));
				String growthContent = c.getString(c
						.getColumnIndex("growthContent"));
				String growthTime = c.getString(c.getColumnIndex("growthTime"));
				String growthImage = c.getString(c
						.getColumnIndex("growthImage"));
				int replyGCid = c.getInt(c.getColumnIndex("replyGCid"));
				int replyUid = c.getInt(c.getColumnIndex("replyUid"));
				String replyContent = c.getString(c
						.getColumnIndex("replyContent"));
				String replyTime = c.getString(c.getColumnIndex("replyTime"));
				GrowthCommentMsg msg = new GrowthCommentMsg(gcid, uid, content);
				msg.setTime(time);
				msg.setCid(cid);
				msg.setGid(gid);
				msg.setGrowthContent(growthContent);
				msg.setGrowthTime(growthTime);
				msg.setGrowthImage(growthImage);
				msg.setReplyGCid(replyGCid);
				msg.setReplyUid(replyUid);
				msg.setReplyContent(replyContent);
				msg.setReplyTime(replyTime);
				msg.setState(SyncState.OLD);
				comments.add(msg);
				c.moveToNext();
			}
		}
		c.close();
		Cursor c2 = db.query("time_records", new String[] { "time" },
				"key=? ", new String[] { "commentMsg" }, null, null, null);
		if (c2.getCount() > 0) {
			c2.moveToFirst();
			lastSyncTime = c2.getLong(c2.getColumnIndex("time"));
		}
		c2.close();
		state = SyncState.OLD;
	}

	/**
	 * Only a non-empty GrowthCommentList page has an effect. overwrite holds when nothing is
	 * cached or the page's first gcid exceeds the last cached gcid; isEmpty is checked first, so
	 * last() is never read on an empty list. loadAll means the page already holds all of its
	 * total.
	 */
	@Override
	public void link(Syncable parent) {
		if (parent instanceof GrowthCommentList) {
			GrowthCommentList comments = (GrowthCommentList) parent;
			if (comments.comments.size() != 0) {
				boolean overwrite = isEmpty()
						|| comments.first().getGcid() > last().getGcid();
				boolean loadAll = overwrite
						&& comments.getTotal() == comments.size();
				// a newer page that leaves a gap replaces the cached comments
				if (overwrite && !loadAll) {
					for (Iterator i = this.comments.iterator(); i.hasNext(); ((GrowthCommentMsg) i
							.next()).setState(SyncState.DEL))
						;
				}
				// Page entries are appended after the existing ones, keeping their own state.
				for (Iterator i = comments.comments.iterator(); i.hasNext(); this.comments
						.add((GrowthCommentMsg) i.next()))
					;
				// lastSyncTime advances only for an overwriting page; a page that does not
				// overwrite leaves it unchanged.
				if (overwrite)
					lastSyncTime = comments.lastSyncTime;
				// Example: 5 cached plus a page of 20 with total 50 gives size 25, so total = (25
				// - 20) + 50 = 55.
				total = (size() - comments.size()) + comments.total;
				state = SyncState.UPDATE;
			}
		}
	}

	public void setComments(List comments) {
		this.comments = comments;
	}

	/**
	 * Sorts the list in place by parsed time; ascending puts the oldest first.
	 */
	public void sortByTime(boolean asc) {
		Collections.sort(comments, GrowthCommentMsg.comparator(asc));
	}

	public Result fetchCommentsFrom(long afterTime) {
		return fetchComments(afterTime, 0L);
	}

	public List getComments() {
		return comments;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Writes nothing while the list is OLD. Within the first 100 non-DEL entries, each comment
	 * saves by its own state. Past that point, NEW entries are skipped without writing, the rest
	 * have their rows deleted, and any that were not DEL before are set back to OLD so they stay
	 * visible in memory.
	 */
	@Override
	public void save(SQLiteDatabase db) {
		if (state != SyncState.OLD) {
			int count = 0;
			Iterator i = comments.iterator();
			do {
				if (!i.hasNext())
					break;
				GrowthCommentMsg c = (GrowthCommentMsg) i.next();
				if (c.getState() != SyncState.DEL)
					count++;
				// only the first 100 live comments stay in the database
				if (count > 100) {
					SyncState s = c.getState();
					if (SyncState.NEW == s)
						continue;
					c.setState(SyncState.DEL);
					c.save(db);
					if (SyncState.DEL != s)
						c.setState(SyncState.OLD);
				} else {
					c.save(db);
				}
			} while (true);
			// Upserts the commentMsg row of time_records: it tries an update first and inserts
			// with the key only when no row was changed.
			ContentValues v = new ContentValues();
			v.put("time", Long.valueOf(lastSyncTime));
			if (db.update("time_records", v, "key=?",
					new String[] { "commentMsg" }) == 0) {
				v.put("key", "commentMsg");
				db.insert("time_records", null, v);
			}
			state = SyncState.OLD;
		}
	}

	/**
	 * Returns a new list, so callers may change it without touching comments; only entries not
	 * marked DEL are included.
	 */
	public List getVisibleComments() {
		List l = new ArrayList();
		for (Iterator i = comments.iterator(); i.hasNext();) {
			GrowthCommentMsg msg = (GrowthCommentMsg) i.next();
			if (SyncState.DEL != msg.getState())
				l.add(msg);
		}
		return l;
	}

	public int size() {
		return comments != null ? comments.size() : 0;
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	/**
	 * Returns null when the list is null or empty.
	 */
	public GrowthCommentMsg first() {
		if (comments != null && comments.size() != 0)
			return (GrowthCommentMsg) comments.get(0);
		return null;
	}

	/**
	 * Returns null when the list is null or empty.
	 */
	public GrowthCommentMsg last() {
		if (comments != null && comments.size() != 0)
			return (GrowthCommentMsg) comments.get(size() - 1);
		return null;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

	/**
	 * lastSyncTime is multiplied by 1000, so a stored 1500 becomes 1500000.
	 */
	public long getLastSyncMillis() {
		return lastSyncTime * 1000L;
	}

	public int getTotal() {
		return total;
	}

	public void sortDescending() {
		sortByTime(false);
	}

	/**
	 * Requests a page with no time bounds, since 0 adds neither start nor end.
	 */
	public Result fetchFirstPage() {
		return fetchCommentsFrom(0L);
	}
}
