package com.valritia.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valritia.b.parse.CommentListParser;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Comments on the viewer's posts and replies to the viewer in circle cid (growth_comments rows
 * with isForMe=1), newest first. A fetched page carries total (comments in the requested range)
 * and current (comments the page holds).
 */
public class CommentPage extends BaseRecord implements Serializable {

	private int cid = 0;
	private int total = 0;
	private int current = 0;
	private List<GrowthComment> comments = new ArrayList<GrowthComment>();

	public CommentPage(int cid) {
		super();
		this.cid = cid;
	}

	public void setComments(List<GrowthComment> comments) {
		this.comments = comments;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public List<GrowthComment> getComments() {
		return comments;
	}

	public int size() {
		return comments.size();
	}

	/** True when the range held more comments than the page brought. */
	public boolean hasMore() {
		return current < total;
	}

	public GrowthComment getNewest() {
		return comments.isEmpty() ? null : comments.get(0);
	}

	public GrowthComment getOldest() {
		return comments.isEmpty() ? null : comments.get(comments.size() - 1);
	}

	public void read(SQLiteDatabase db) {
		load(db);
	}

	@Override
	public void load(SQLiteDatabase db) {
		comments.clear();
		Cursor c = db.query("growth_comments", new String[]{"gcid", "gid", "uid", "replyid",
						"content", "time"}, "cid=? and isForMe=1",
				new String[]{String.valueOf(cid)}, null, null, null);
		while (c.moveToNext()) {
			GrowthComment gc = new GrowthComment(cid, c.getInt(1), c.getInt(0), c.getInt(2),
					c.getString(4), true);
			gc.setReplyId(c.getInt(3));
			gc.setTime(c.getString(5));
			gc.setState(SyncState.OLD);
			comments.add(gc);
		}
		c.close();
		Collections.sort(comments, GrowthComment.comparatorFor(false));
		state = SyncState.OLD;
	}

	/**
	 * Fetches the comments between start and end (seconds, exclusive; 0 = open) and merges them
	 * into this list. Result data: the fetched CommentPage.
	 */
	private Result fetch(long start, long end) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cid", cid);
		if (start > 0) params.put("start", start);
		if (end > 0) params.put("end", end);
		Result res = ApiClient.get("/growth/iCommentsForMe", params, new CommentListParser());
		if (res.isSuccess()) {
			CommentPage page = (CommentPage) res.getData();
			GrowthComment.merge(comments, page.comments);
			Collections.sort(comments, GrowthComment.comparatorFor(false));
			total = page.total;
			current = page.current;
			state = SyncState.UPDATE;
		}
		return res;
	}

	public Result fetchLatest() {
		return fetch(0, 0);
	}

	public Result loadNewer(long start) {
		return fetch(start, 0);
	}

	public Result loadOlder(long start, long end) {
		return fetch(start, end);
	}

	@Override
	public String toString() {
		return "CommentPage [cid=" + cid + ", total=" + total + ", current=" + current
				+ ", comments=" + comments.size() + "]";
	}
}
