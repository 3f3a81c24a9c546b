/*
 * Represents one comment on a growth entry, together with copies of that entry's text, time and
 * image and of the comment it replies to, and persists itself as a comment_msgs row keyed by gcid.
 * The inherited state decides what save does: DEL deletes the row, NEW inserts, UPDATE updates and
 * OLD writes nothing. load refreshes the fields from the row with the same gcid. The time string
 * is used for sorting, relative display and epoch seconds through DateUtils.
 */
package com.valritia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valritia.util.DateUtils;
import com.valritia.util.StringHelper;

import java.util.Comparator;

public class GrowthCommentMsg extends BaseRecord {

	/**
	 * gcid is the key that load and save use to find the row; the other ids are only stored and
	 * copied.
	 */
	private int gcid, uid, gid, cid;
	private String content, time, growthContent, growthTime, growthImage;
	private int replyGCid, replyUid;
	private String replyContent, replyTime;
	/**
	 * selected is neither written by save nor read by load, so it lives only in memory.
	 */
	private boolean selected;

	/**
	 * Every string field starts empty and every int at 0, then gcid, uid and content are taken
	 * from the arguments; a null content is kept as null.
	 */
	public GrowthCommentMsg(int gcid, int uid, String content) {
		this.gcid = 0;
		this.uid = 0;
		this.content = "";
		time = "";
		gid = 0;
		cid = 0;
		growthContent = "";
		growthTime = "";
		growthImage = "";
		replyGCid = 0;
		replyUid = 0;
		replyContent = "";
		replyTime = "";
		selected = false;
		this.gcid = gcid;
		this.uid = uid;
		this.content = content;
	}

	/**
	 * A new comparator object is built on each call; asc true sorts oldest first.
	 */
	public static Comparator comparator(boolean asc) {
		return asc ? new GrowthCommentAscComparator()
				: new GrowthCommentDescComparator();
	}

	/**
	 * The URL is built from growthImage by StringHelper.buildThumbnailUrl using the given width
	 * and height limits.
	 */
	public String thumbnail(int wMax, int hMax) {
		return StringHelper.buildThumbnailUrl(getGrowthImage(), wMax, hMax);
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	/**
	 * Queries by the current gcid and copies the first matching row; when none matches, every
	 * field keeps its value, yet state still becomes OLD.
	 */
	@Override
	public void load(SQLiteDatabase db) {
		Cursor c = db.query("comment_msgs", new String[] { "cid", "gid", "gcid",
				"uid", "content", "time", "growthContent", "growthTime",
				"growthImage", "replyGCid", "replyUid", "replyContent",
				"replyTime" }, "gcid=?", new String[] { String.valueOf(gcid) },
				null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			cid = c.getInt(c.getColumnIndex("cid"));
			gid = c.getInt(c.getColumnIndex("gid"));
			uid = c.getInt(c.getColumnIndex("uid"));
			content = c.getString(c.getColumnIndex("content"));
			time = c.getString(c.getColumnIndex("time"));
			growthContent = c.getString(c.getColumnIndex("growthContent"));
			growthTime = c.getString(c.getColumnIndex("growthTime"));
			growthImage = c.getString(c.getColumnIndex("growthImage"));
			replyGCid = c.getInt(c.getColumnIndex("replyGCid"));
			replyUid = c.getInt(c.getColumnIndex("replyUid"));
			replyContent = c.getString(c.getColumnIndex("replyContent"));
			replyTime = c.getString(c.getColumnIndex("replyTime"));
		}
		c.close();
		state = SyncState.OLD;
	}

	/**
	 * Ignores the parent; merging happens only at list level in GrowthCommentList.link.
	 */
	@Override
	public void link(Syncable parent) {
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getCid() {
		return cid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	/**
	 * Deleting leaves state at DEL, so a later save deletes again and GrowthCommentList keeps
	 * hiding the entry. A non-OLD state other than NEW, UPDATE or DEL writes nothing but is still
	 * reset to OLD.
	 */
	@Override
	public void save(SQLiteDatabase db) {
		if (state != SyncState.OLD) {
			String[] params = { String.valueOf(gcid) };
			if (state == SyncState.DEL)
				db.delete("comment_msgs", "gcid=?", params);
			else {
				ContentValues v = new ContentValues();
				v.put("cid", Integer.valueOf(cid));
				v.put("gid", Integer.valueOf(gid));
				v.put("gcid", Integer.valueOf(gcid));
				v.put("uid", Integer.valueOf(uid));
				v.put("content", content);
				v.put("time", time);
				v.put("growthContent", growthContent);
				v.put("growthTime", growthTime);
				v.put("growthImage", growthImage);
				v.put("replyGCid", Integer.valueOf(replyGCid));
				v.put("replyUid", Integer.valueOf(replyUid));
				v.put("replyContent", replyContent);
				v.put("replyTime", replyTime);
				if (state == SyncState.NEW)
					db.insert("comment_msgs", null, v);
				else if (state == SyncState.UPDATE)
					db.update("comment_msgs", v, "gcid=?", params);
				state = SyncState.OLD;
			}
		}
	}

	public void setGrowthContent(String growthContent) {
		this.growthContent = growthContent;
	}

	public int getGid() {
		return gid;
	}

	/**
	 * Passes wMax as both limits, giving a square bound.
	 */
	public String squareThumbnail(int wMax) {
		return thumbnail(wMax, wMax);
	}

	public void setGrowthTime(String growthTime) {
		this.growthTime = growthTime;
	}

	public int getGcid() {
		return gcid;
	}

	public void setReplyGCid(int replyGCid) {
		this.replyGCid = replyGCid;
	}

	public void setGrowthImage(String growthImage) {
		this.growthImage = growthImage;
	}

	public int getUid() {
		return uid;
	}

	public void setReplyUid(int replyUid) {
		this.replyUid = replyUid;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getContent() {
		return content;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public String getTime() {
		return time;
	}

	/**
	 * The text depends on the current time, so the same comment formats differently later.
	 */
	public String getFormattedTime() {
		return DateUtils.formatRelativeToNow(time);
	}
	
	/**
	 * Milliseconds are divided by 1000 with truncation, so 12345678 gives 12345.
	 */
	public long getTimestamp() {
		return  DateUtils.parseDateTimeMillis(time) / 1000L;
	}

	public String getGrowthContent() {
		return growthContent;
	}

	public String getGrowthImage() {
		return growthImage;
	}

	public int getReplyGCid() {
		return replyGCid;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Lists the persisted fields only; selected and state are left out.
	 */
	@Override
	public String toString() {
		return (new StringBuilder()).append("GrowthCommentMsg [gcid=")
				.append(gcid).append(", uid=").append(uid)
				.append(", content=").append(content).append(", time=")
				.append(time).append(", gid=").append(gid).append(", cid=")
				.append(cid).append(", growthContent=").append(growthContent)
				.append(", growthTime=").append(growthTime)
				.append(", growthImage=").append(growthImage)
				.append(", replyGCid=").append(replyGCid)
				.append(", replyUid=").append(replyUid)
				.append(", replyContent=").append(replyContent)
				.append(", replyTime=").append(replyTime).append("]")
				.toString();
	}
}
