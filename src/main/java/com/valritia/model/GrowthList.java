/*
 * Holds the growth posts of one child, fetches them from the server in pages, and mirrors them
 * into the growths table, with the last request time kept in time_records. fetchPage sets
 * reachedEnd from the bounds it was given, merges the returned list through link, then flags the
 * server's deleted ids through markDeleted. save writes each post according to its state inside
 * one transaction and keeps at most 40 non-deleted ones. load rebuilds the list from the database
 * and leaves everything OLD.
 */
package com.valritia.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.valritia.b.parse.GrowthListRequest;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;
import com.valritia.model.enums.PostType;
import com.valritia.model.enums.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrowthList extends BaseRecord {

	private int childId = 0;
	/**
	 * Kept in seconds; getLastReqTimeMillis multiplies it by 1000.
	 */
	private long lastReqTime = 0;
	/**
	 * Server total; link keeps it as the local count plus the posts not yet fetched.
	 */
	private int totalCount = 0;

	private List items = new ArrayList<>();
	/**
	 * Set by fetchPage and read by link to choose how a page is merged.
	 */
	private boolean reachedEnd = false;

	public GrowthList(int childId) {
		super();

		this.childId = childId;
	}

	/**
	 * Builds an id-to-post index, so with duplicate ids only the later post is flagged. Ids not in
	 * the list are ignored. Any nonempty list marks the whole list UPDATE, even when no id
	 * matched.
	 */
	private void markDeleted(List deletions) {
		if ((deletions == null) || deletions.isEmpty()) {
			return;
		}
		SparseArray<Growth> map = new SparseArray<>();
		for (Growth r : (List<Growth>) this.items) {
			map.put(r.getId(), r);
		}
		for (int id : (List<Integer>) deletions) {
			if (map.get(id) != null) {
				map.get(id).setState(SyncState.DEL);
			}
		}
		this.state = SyncState.UPDATE;
	}

	public Result fetchPage(long start, long end) {
		Result res;
		GrowthListRequest package_parser = new GrowthListRequest();
		HashMap<String,Object> args = new HashMap<>();
		args.put("cid", childId);
		// Both bounds are sent as exclusive: start 100 and end 200 become 101 and 199. A bound of
		// 0 or less is left out.
		if (start > 0) args.put("start", start+1);
		if (end > 0) args.put("end", end-1);
		
		res = ApiClient.get("/growth/iPostList", args,
				package_parser);
		if (res.getStatus() == Status.SUCC) {
			MapResult m = (MapResult)res;
			// An open upper bound sets reachedEnd. A bounded request with start 0 clears it. A
			// request bounded on both sides leaves it unchanged.
			if (0 == end) {
				this.reachedEnd = true;
			} else if (0 == start) {
				this.reachedEnd = false;
			}
			
			// reachedEnd must be set before link, which reads it. markDeleted runs after link, so
			// it also reaches posts added by this page.
			this.link((GrowthList)m.getValue("gl"));
			this.markDeleted((List)m.getValue("dels"));
		}
		return res;
	}

	public void setTotalCount(int count) {
		this.totalCount = count;
	}
	
	public void setLastReqTime(long lastReqTime) {
		this.lastReqTime = lastReqTime;
	}
	
	@Override
	public void load(SQLiteDatabase db) {
		if (this.items == null) {
			this.items = new ArrayList<>();
		} else {
			this.items.clear();
		}
		Cursor result = db
				.query("growths", new String[]{
		                "_id", "id", "publisher", "type", "isTop", "title",
		                "content", "location", "happened", "published",
		                "praiseCnt", "commentCnt", "operationCnt", "ispraised",
		                "isFirst", "uploading"
		        }, "cid=?", new String[]{childId + ""},
						null, null, null);
		if (result.getCount() > 0) {
			result.moveToFirst();
			// Each row becomes a Growth marked OLD. UploadStatus.valueOf needs the stored text to
			// match a constant name exactly.
			for (int idx = 0; idx < result.getCount(); ++idx) {
				int rowId = result.getInt(result.getColumnIndex("_id"));
				int id = result.getInt(result.getColumnIndex("id"));
				int publisher = result.getInt(result.getColumnIndex("publisher"));
				String type = result.getString(result.getColumnIndex("type"));
				int isTop = result.getInt(result.getColumnIndex("isTop"));
				String title = result.getString(result.getColumnIndex("title"));
				String content = result.getString(result.getColumnIndex("content"));
				String location = result.getString(result.getColumnIndex("location"));
				String happened = result.getString(result.getColumnIndex("happened"));
				String published = result.getString(result.getColumnIndex("published"));
				int praiseCnt = result.getInt(result.getColumnIndex("praiseCnt"));
				int commentCnt = result.getInt(result.getColumnIndex("commentCnt"));
				int operationCnt = result.getInt(result.getColumnIndex("operationCnt"));
				int ispraised = result.getInt(result.getColumnIndex("isPraised"));
				int isFirst = result.getInt(result.getColumnIndex("isFirst"));
				String uploading = result.getString(result.getColumnIndex("uploading"));
				
				Growth gr = new Growth(childId, id);
				gr.setRowId(rowId);
				gr.setPublisher(publisher);
				gr.setType(PostType.fromString(type));
				gr.setTop(isTop > 0);
				gr.setTitle(title);
				gr.setContent(content);
				gr.setLocation(location);
				gr.setHappened(happened);
				gr.setPublished(published);
				gr.setPraiseCnt(praiseCnt);
				gr.setCommentCnt(commentCnt);
				gr.setOperationCnt(operationCnt);
				gr.setPraised(ispraised > 0);
				gr.setFirst(isFirst > 0);
				gr.setUploading(UploadStatus.valueOf(uploading));
				gr.setState(SyncState.OLD);
				
				this.items.add(gr);
				result.moveToNext();
			}
		}
		result.close();

		// Details are loaded per post only after the cursor is closed.
		for (Growth r : (List<Growth>) this.items) {
			r.loadDetails(db);
		}
		
		// Keyed by "growth" plus the child id, for example "growth7". If no row exists,
		// lastReqTime keeps its current value.
		Cursor ccr = db.query("time_records", new String[]{"time"}, "key=? and subkey=?",
				new String[]{"growth"+childId, "last_req_time"}, null, null, null);
		if (ccr.getCount() > 0) {
			ccr.moveToFirst();
			this.lastReqTime = ccr.getLong(ccr.getColumnIndex("time"));
		}
		ccr.close();
		
		this.state = SyncState.OLD;
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void link(Syncable remote) {
		if (remote instanceof GrowthList) {
			GrowthList l = (GrowthList) remote;
			// An empty page changes nothing. Both lists are sorted with Growth.backwardComparator
			// before merging.
			if (!l.isEmpty()) {
				l.sortBackward();
				this.sortBackward();
				
				if (this.reachedEnd) {
					Map<Integer,Growth> map = new HashMap<Integer,Growth>();
					for (Growth r : (List<Growth>) this.items) {
						map.put(r.getId(), r);
					}
					
					// Example: total 60 with a 20-post page. Every local post is flagged DEL and
					// the page is appended, so save clears the old rows.
					if (l.totalCount > l.size()) { // wipe
						for (Growth r : (List<Growth>) this.items) {
							r.setState(SyncState.DEL);
						}
						for (Growth r : (List<Growth>) l.items) {
							this.items.add(r);
						}
					} else {
						// Posts already held by id are updated through their own link; new ids are
						// appended.
						for (Growth r : (List<Growth>) l.items) {
							int id = r.getId();
							if (map.containsKey(id)) {
								map.get(id).link(r);
							} else {
								this.items.add(r);
							}
						}
					}
					// lastReqTime is copied only in this branch.
					this.lastReqTime = l.lastReqTime;
				} else {
					// Without reachedEnd, the page is appended with no id check.
					for (Growth r : (List<Growth>) l.items) {
						this.items.add(r);
					}
				}
				// Example: 30 local posts after the merge and a remote total of 50 with 20
				// received gives 30 + 30 = 60. The size includes posts flagged DEL.
				this.totalCount = this.size() + (l.totalCount - l.size());
				this.state = SyncState.UPDATE;
			}
		}
	}

	public void setItems(List gvs) {
		if (gvs != null) {
			// A null list is ignored; any other list is kept by reference.
			this.items = gvs;
		}
	}

	public long getLastReqTime() {
		return this.lastReqTime;
	}

	public Result fetchFrom(long start) {
		return this.fetchPage(start, 0L);
	}
	
	@Override
	public void save(SQLiteDatabase db) {
		// An exception is printed and endTransaction runs without success, so every write in this
		// call is rolled back.
		db.beginTransaction();
		try {
			if (state == SyncState.OLD) {
				// Marked successful so the empty transaction commits in finally.
				db.setTransactionSuccessful();
				return;
			}
			
			int count = 0;
			for (Growth r : (List<Growth>) this.items) {
				if (r.getState() != SyncState.DEL) {
					++count;
				}
				// only the newest 40 posts are kept in the local database
				if (count > 40) {
					SyncState orig_state = r.getState();
					if (SyncState.NEW == orig_state) {
						continue;
					}
					r.setState(SyncState.DEL);
					r.save(db);
					if (SyncState.DEL != orig_state) {
						r.setState(SyncState.OLD);
					}
				} else {
					r.save(db);
				}
			}
	
			ContentValues cv = new ContentValues();
			cv.put("time", this.lastReqTime);
			// update returns the number of rows changed; 0 means no record exists yet, so key and
			// subkey are added and the row is inserted.
			if (db.update("time_records", cv, "key=? and subkey=?",
					new String[]{"growth"+childId, "last_req_time"}) == 0) {
				cv.put("key", "growth"+childId);
				cv.put("subkey", "last_req_time");
				db.insert("time_records", null, cv);
			}
			state = SyncState.OLD;
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 获取最后一次数据请求的时间，毫秒为单位。
	 * 
	 * @return the last request time in milliseconds
	 */
	public long getLastReqTimeMillis() {
		return this.lastReqTime * 1000;
	}

	public int size() {
		// Null-safe: a null list counts as 0.
		return ((items == null) ? 0 : items.size());
	}

	public boolean isEmpty() {
		return (this.size() == 0);
	}

	public Growth getLast() {
		if ((items == null) || (items.size() == 0)) {
			return null;
		}
		// Which post is last depends on the most recent sort.
		return (Growth)items.get(this.size() - 1);
	}

	public List getItems() {
		return items;
	}

	public void sortForward() {
		Collections.sort(items, Growth.forwardComparator());
	}

	public void sortBackward() {
		Collections.sort(items, Growth.backwardComparator());
	}

	public void removeDeleted() {
		if (items == null) {
			return;
		}
		for (int i=0; i<items.size(); ++i) {
			Growth t = (Growth)items.get(i);
			if (t.getState() == SyncState.DEL) {
				items.remove(i);
				// Stepping back checks the post that shifted into slot i, so adjacent DEL posts at
				// 2 and 3 are both removed.
				--i;
			}
		}
	}
	
	public Result fetchFirst() {
		// Both bounds are 0, so no range is sent and reachedEnd becomes true.
		return this.fetchFrom(0);
	}

}
