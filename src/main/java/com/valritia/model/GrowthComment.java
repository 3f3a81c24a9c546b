/*
 * Holds one growth comment and keeps it in step with the growth_comments table, where a row is
 * identified by the comment id (gcid) together with the forMe flag. load() fills the fields from
 * the matching row and marks the record OLD. link() copies a fetched copy's differing fields and
 * flags an OLD record UPDATE, and save() then deletes, inserts or updates according to the state.
 * merge() applies link() across two lists, and comparatorFor supplies the time orderings.
 */
package com.valritia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrowthComment extends BaseRecord {
	private int albumId = 0;
	private int groupId = 0;
	private int commentId = 0;
	private int userId = 0;
	private int replyId = 0;
	private String content = "";
	/**
	 * Date-time string, parsed by the comparators and getTimestamp(); link() calls equals() on it,
	 * as it does on content, so both are expected non-null.
	 */
	private String time = "";
	/**
	 * Part of the row key: the same comment id is stored separately for forMe true and false.
	 */
	private boolean forMe = false;
	private boolean first = false;

	public GrowthComment(int albumId, int groupId, int commentId, int userId,
			final String content) {
		this(albumId, groupId, commentId, userId, content, false);
	}

	public GrowthComment(int albumId, int groupId, int commentId, int userId,
			final String content, boolean forMe) {
		this.albumId = albumId;
		this.groupId = groupId;
		this.commentId = commentId;
		this.userId = userId;
		this.content = content;
		this.forMe = forMe;
	}

	/**
	 * reverse=true sorts oldest first and false newest first, both by parsed comment time.
	 */
	public static Comparator comparatorFor(boolean reverse) {
		if (reverse)
			return new CommentTimeAscComparator();
		else
			return new CommentTimeDescComparator();
	}

	/**
	 * Merges fetched comments into held ones: a comment already held (same comment id) takes the
	 * fetched fields, a new one is appended.
	 */
	static void merge(List<GrowthComment> held, List<GrowthComment> fetched) {
		// If held has a duplicate comment id, only the last one is matched; fetched duplicates of
		// an id that is not held are each appended.
		Map<Integer, GrowthComment> known = new HashMap<Integer, GrowthComment>();
		for (GrowthComment gc : held) {
			known.put(gc.getCommentId(), gc);
		}
		for (GrowthComment gc : fetched) {
			GrowthComment old = known.get(gc.getCommentId());
			if (old != null) {
				old.link(gc);
			} else {
				held.add(gc);
			}
		}
	}

	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}



	@Override
	public void load(final SQLiteDatabase db) {
		// Only the first matching row is read; with no row the fields keep their values, yet the
		// state still becomes OLD.
		Cursor cu = db.query("growth_comments", new String[] { "cid", "gid",
				"uid", "replyid", "content", "time", "isFirst" },
				"gcid=? and isForMe=?", new String[] { commentId + "",
						forMe ? "1" : "0" }, null, null, null);
		if (cu.getCount() > 0) {
			cu.moveToFirst();

			int albumId = cu.getInt(cu.getColumnIndex("cid"));
			int groupId = cu.getInt(cu.getColumnIndex("gid"));
			int userId = cu.getInt(cu.getColumnIndex("uid"));
			int replyId = cu.getInt(cu.getColumnIndex("replyid"));
			String content = cu.getString(cu.getColumnIndex("content"));
			String time = cu.getString(cu.getColumnIndex("time"));
			int isFirst = cu.getInt(cu.getColumnIndex("isFirst"));
			this.albumId = albumId;
			this.groupId = groupId;
			this.userId = userId;
			this.replyId = replyId;
			this.content = content;
			this.time = time;
			this.first = isFirst > 0;

		}
		cu.close();
		state = SyncState.OLD;
	}

	@Override
	public void link(Syncable record) {
		if (record instanceof GrowthComment) {
			GrowthComment that = (GrowthComment) record;
			boolean updated = false;

			if (this.albumId != that.albumId) {
				this.albumId = that.albumId;
				updated = true;
			}
			if (this.groupId != that.groupId) {
				this.groupId = that.groupId;
				updated = true;
			}
			if (this.commentId != that.commentId) {
				this.commentId = that.commentId;
				updated = true;
			}
			if (this.userId != that.userId) {
				this.userId = that.userId;
				updated = true;
			}
			if (this.replyId != that.replyId) {
				this.replyId = that.replyId;
				updated = true;

			}
			if (!this.content.equals(that.content)) {
				this.content = that.content;
				updated = true;
			}
			if (!this.time.equals(that.time)) {
				this.time = that.time;
				updated = true;
			}

			if (this.first != that.first) {
				this.first = that.first;
				updated = true;
			}

			// Only an OLD record moves to UPDATE; a NEW one stays NEW so save() still inserts it,
			// and a DEL one stays DEL.
			if (updated && this.state == SyncState.OLD)
				this.state = SyncState.UPDATE;
		}

	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public int getGroupId() {
		return groupId;
	}

	@Override
	public void save(final SQLiteDatabase db) {
		if (state == SyncState.OLD)
			return;

		// The row is deleted by (gcid, isForMe) and the state stays DEL, unlike the write branch,
		// which resets it.
		if (state == SyncState.DEL) {
			db.delete("growth_comments", "gcid=? and isForMe=?",
					new String[] { commentId + "", forMe ? "1" : "0" });
		} else {
			ContentValues cv = new ContentValues();
			cv.put("cid", albumId);
			cv.put("gid", groupId);
			cv.put("gcid", commentId);
			cv.put("uid", userId);
			cv.put("replyid", replyId);
			cv.put("content", content);
			cv.put("time", time);
			cv.put("isForMe", forMe ? 1 : 0);
			cv.put("isFirst", first ? 1 : 0);

			// NEW inserts and UPDATE updates the keyed row, and the state then becomes OLD so the
			// next save writes nothing.
			if (state == SyncState.NEW)
				db.insert("growth_comments", null, cv);
			else if (state == SyncState.UPDATE)
				db.update("growth_comments", cv, "gcid=? and isForMe=?",
						new String[] { commentId + "", forMe ? "1" : "0" });

			state = SyncState.OLD;
		}
	}

	public int getCommentId() {
		return commentId;
	}

	public int getUserId() {
		return userId;
	}

	public int getReplyId() {
		return replyId;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getFormattedTime() {
		return com.valritia.util.DateUtils.formatRelativeToNow(time);
	}
	
	/**
	 * Seconds since the epoch: the parsed millisecond time divided by 1000.
	 */
	public long getTimestamp() {
		return com.valritia.util.DateUtils.parseDateTimeMillis(time) / 1000;
	}

	public boolean isFirst() {
		return first;
	}

	@Override
	public String toString() {
		return "GrowthComment [cid=" + albumId + ", gid=" + groupId + ", gcid="
				+ commentId + ", uid=" + userId + ", replyid=" + replyId
				+ ", content=" + content + ", time=" + time + ", isFirst="
				+ first + "]";
	}
}
