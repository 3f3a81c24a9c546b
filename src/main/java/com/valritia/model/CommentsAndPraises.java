package com.valritia.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valritia.b.parse.GrowthCommentsParser;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comments (growth_comments rows with isForMe=0) and the praisers of one post, loaded page by
 * page from the newest backwards. A page holds at most PAGE_SIZE comments; a page with fewer is
 * the last one. Comments are kept newest first.
 */
public class CommentsAndPraises extends BaseRecord implements Serializable {

	public static final int PAGE_SIZE = 20;

	/** Paging state: finished once the oldest comment is loaded; lastTime is the oldest loaded. */
	public static class Paging implements Serializable {
		private boolean finished = false;
		private long lastTime = 0;

		public boolean hasMore() {
			return !finished;
		}

		public boolean isEnd() {
			return finished;
		}

		public void setFinished(boolean finished) {
			this.finished = finished;
		}

		public long getLastTime() {
			return lastTime;
		}
	}

	private int cid = 0;
	private int gid = 0;
	private int total = 0;
	private long lastUpdate = 0;
	private List<GrowthComment> comments = new ArrayList<GrowthComment>();
	private List<Integer> praises = new ArrayList<Integer>();
	private Paging paging = new Paging();

	public CommentsAndPraises(int cid, int gid) {
		super();
		this.cid = cid;
		this.gid = gid;
	}

	// ---- parser setters ----

	/** A page with fewer than PAGE_SIZE comments is the last one. */
	public void setComments(List<GrowthComment> comments) {
		this.comments = comments;
		paging.finished = comments.size() < PAGE_SIZE;
	}

	public void setPraises(List<Integer> praises) {
		this.praises = praises;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	// ---- getters ----

	public List<GrowthComment> getComments() {
		return comments;
	}

	public List<Integer> getPraises() {
		return praises;
	}

	public int getTotal() {
		return total;
	}

	public int size() {
		return comments.size();
	}

	public boolean isEmpty() {
		return comments.isEmpty();
	}

	public int getLoadedCount() {
		return comments.size();
	}

	public int getCommentCount() {
		return comments.size();
	}

	public int getPageSize() {
		return PAGE_SIZE;
	}

	public Paging getPaging() {
		return paging;
	}

	public Paging getLoadState() {
		return paging;
	}

	public boolean hasMore() {
		return paging.hasMore();
	}

	public boolean isEnd() {
		return paging.isEnd();
	}

	/** Time (seconds) of the newest comment that a fetch brought, 0 before any fetch. */
	public long getLastUpdate() {
		return lastUpdate;
	}

	public GrowthComment getNewest() {
		return comments.isEmpty() ? null : comments.get(0);
	}

	public GrowthComment getOldest() {
		return comments.isEmpty() ? null : comments.get(comments.size() - 1);
	}

	// ---- local ----

	/** Drops comments marked DEL and sorts newest first. */
	public void reload() {
		for (int i = 0; i < comments.size(); i++) {
			if (comments.get(i).getState() == SyncState.DEL) {
				comments.remove(i);
				i--;
			}
		}
		Collections.sort(comments, GrowthComment.comparatorFor(false));
		GrowthComment oldest = getOldest();
		paging.lastTime = (oldest == null) ? 0 : oldest.getTimestamp();
	}

	public void refreshData() {
		reload();
	}

	/** Sorts what read() loaded and starts paging after its oldest comment. */
	public void prepare() {
		reload();
		paging.finished = false;
	}

	/** Forgets the loaded comments so that loading starts again from the newest. */
	public void reset() {
		comments.clear();
		praises = new ArrayList<Integer>();
		total = 0;
		lastUpdate = 0;
		paging = new Paging();
	}

	void addComment(GrowthComment c) {
		comments.add(0, c);
		total++;
	}

	public void read(SQLiteDatabase db) {
		load(db);
	}

	@Override
	public void load(SQLiteDatabase db) {
		comments.clear();
		Cursor c = db.query("growth_comments", new String[]{"gcid", "uid", "replyid",
						"content", "time", "isFirst"}, "cid=? and gid=? and isForMe=0",
				new String[]{String.valueOf(cid), String.valueOf(gid)}, null, null, null);
		while (c.moveToNext()) {
			GrowthComment gc = new GrowthComment(cid, gid, c.getInt(0), c.getInt(1), c.getString(3));
			gc.setReplyId(c.getInt(2));
			gc.setTime(c.getString(4));
			gc.setFirst(c.getInt(5) > 0);
			gc.setState(SyncState.OLD);
			comments.add(gc);
		}
		c.close();
		Collections.sort(comments, GrowthComment.comparatorFor(false));
		state = SyncState.OLD;
	}

	public void write(SQLiteDatabase db) {
		save(db);
	}

	/** Writes changed comments; a NEW one replaces a stored row with the same comment id. */
	@Override
	public void save(SQLiteDatabase db) {
		for (GrowthComment gc : comments) {
			if (gc.getState() == SyncState.NEW) {
				db.delete("growth_comments", "gcid=? and isForMe=0",
						new String[]{String.valueOf(gc.getCommentId())});
			}
			gc.save(db);
		}
		state = SyncState.OLD;
	}

	// ---- server ----

	/**
	 * Fetches one page between start and end (seconds, exclusive; 0 = open) and merges it. A
	 * fetch without an end bound decides paging only when nothing was loaded before.
	 */
	private Result fetch(long start, long end) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cid", cid);
		params.put("gid", gid);
		if (start > 0) params.put("start", start);
		if (end > 0) params.put("end", end);
		boolean wasEmpty = comments.isEmpty();
		Result res = ApiClient.get("/growth/iComments", params, new GrowthCommentsParser());
		if (res.isSuccess()) {
			CommentsAndPraises page = (CommentsAndPraises) ((MapResult) res).getValue("comments");
			GrowthComment.merge(comments, page.comments);
			praises = page.praises;
			total = page.total;
			if (end > 0 || wasEmpty) {
				paging.finished = page.isEnd();
			}
			if (end == 0) {
				for (GrowthComment gc : page.comments) {
					lastUpdate = Math.max(lastUpdate, gc.getTimestamp());
				}
			}
			reload();
			state = SyncState.UPDATE;
		}
		return res;
	}

	/** The newest page. MapResult: "comments" = the page, "growth" = the post (or null). */
	public Result fetchLatest() {
		return fetch(0, 0);
	}

	public Result loadComments() {
		return fetch(0, 0);
	}

	public Result loadOlder(int start, long end) {
		return fetch(start, end);
	}

	public Result loadCommentsBefore(long time) {
		return fetch(0, time);
	}

	public Result loadNewer(long start) {
		return fetch(start, 0);
	}

	@Override
	public String toString() {
		return "CommentsAndPraises [cid=" + cid + ", gid=" + gid + ", total=" + total
				+ ", comments=" + comments.size() + ", praises=" + praises + "]";
	}
}
