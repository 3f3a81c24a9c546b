/*
 * Keeps one owner's albums of a single date granularity, together with their growth entries, and
 * syncs them between an SQLite cache and a remote API. load() reads the albums of the current type
 * and their growths and marks everything OLD, and save() writes only when the list's state is not
 * OLD. fetchYear, fetchMonth and fetchDay send the bounds held in two GrowthDate objects and merge
 * the returned list into this one. nextPeriod and prevPeriod derive the next bounds from the first
 * and last album, so the list must stay sorted by sortAlbums() between fetches, and type must be
 * set before any of these calls because they all read it.
 */
package com.valritia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.valritia.b.parse.PeriodRequest;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrowthAlbumList extends BaseRecord implements Serializable {
	/**
	 * Owner id, written to the cid column and sent as the cid request parameter.
	 */
	private int albumId = 0;
	/**
	 * Selects the granularity that load, the period methods and fetchRange use; defaults to YEAR.
	 */
	private DateGranularity type = DateGranularity.YEAR;
	private List<GrowthAlbum> albums = new ArrayList<GrowthAlbum>();
	private List<Growth> growths = new ArrayList<Growth>();

	public GrowthAlbumList(int albumId, List<GrowthAlbum> albums) {
		this.albumId = albumId;
		this.albums = albums;
	}

	public GrowthAlbumList(int albumId, List<GrowthAlbum> albums,
			List<Growth> growths) {
		this.albumId = albumId;
		this.albums = albums;
		this.growths = growths;
	}

	/**
	 * reverse=true gives ascending date order and false gives descending; sortAlbums() passes
	 * false, so first() holds the greatest date and last() the smallest.
	 */
	public static Comparator comparatorFor(boolean reverse) {
		if (reverse)
			return new AscendingDateComparator();
		else
			return new DescendingDateComparator();
	}

	// replace: a local album with the same name is marked deleted and the
	// fetched one added; otherwise the fetched pictures are appended to it
	private void mergeFrom(GrowthAlbumList that, boolean replace) {
		// sort the incoming albums first
		that.sortAlbums();

		// Indexes held albums by name; a later album with the same name overwrites the earlier
		// key, so only one of any duplicates is matched.
		Map<String, GrowthAlbum> map = new HashMap<String, GrowthAlbum>();
		for (GrowthAlbum a : this.albums)
			map.put(a.getName(), a);

		for (GrowthAlbum ra : that.getAlbums()) {
			if (!map.containsKey(ra.getName())) {
				this.albums.add(ra);
				continue;
			}

			GrowthAlbum a = map.get(ra.getName());
			if (replace) {
				// The old album stays in the list marked DEL; removeDeleted() drops such entries
				// from memory.
				a.setState(SyncState.DEL);
				this.albums.add(ra);
			} else {
				// Fetched pictures go after the existing ones, in the order the fetched album
				// lists them.
				for (AlbumImage p : ra.getPics())
					a.getPics().add(p);

				a.setState(SyncState.UPDATE);
			}
		}

		// Indexes held growths by id; SparseArray.append is fastest for increasing keys but still
		// accepts any order.
		SparseArray<Growth> highshelf = new SparseArray<Growth>();
		for (Growth g2 : growths)
			highshelf.append(g2.getId(), g2);

		// A fetched growth whose id is already held is merged into the held object through
		// Growth.merge; otherwise it is appended as is.
		for (Growth g : that.getGrowths()) {
			if (highshelf.get(g.getId()) != null) {
				Growth g0 = highshelf.get(g.getId());
				g0.merge(g);
			} else
				this.growths.add(g);
		}
		// Re-sorting after appends keeps first() and last() on the extreme dates, and UPDATE stops
		// save() from skipping the list.
		sortAlbums();
		this.state = SyncState.UPDATE;
	}

	/**
	 * Replaces growths with every album_growths row for this albumId, each marked OLD; no rows
	 * leaves growths empty.
	 */
	private void loadGrowths(final SQLiteDatabase db) {
		growths.clear();
		Cursor cu = db.query("album_growths", new String[] { "id", "cid",
				"publisher", "content", "location", "happened", "published",
				"praiseCnt", "commentCnt", "ispraised" }, "cid=?",
				new String[] { String.valueOf(albumId) }, null, null, null);
		if (cu.getCount() > 0) {
			cu.moveToFirst();
			for (int i = 0; i < cu.getCount(); i++) {
				int id = cu.getInt(cu.getColumnIndex("id"));
				int cid = cu.getInt(cu.getColumnIndex("cid"));
				int publisher = cu.getInt(cu.getColumnIndex("publisher"));
				String content = cu.getString(cu.getColumnIndex("content"));
				String location = cu.getString(cu.getColumnIndex("location"));
				String happened = cu.getString(cu.getColumnIndex("happened"));
				String published = cu.getString(cu
						.getColumnIndex("published"));
				int praiseCnt = cu.getInt(cu.getColumnIndex("praiseCnt"));
				int commentCnt = cu.getInt(cu.getColumnIndex("commentCnt"));
				int isPraised = cu.getInt(cu.getColumnIndex("isPraised"));

				Growth g = new Growth(cid, id, publisher, content, location,
						happened, published);
				g.setPraiseCnt(praiseCnt);
				g.setCommentCnt(commentCnt);
				g.setPraised(isPraised > 0);

				// OLD means in step with the database, so saveGrowths() skips this growth until
				// its state changes.
				g.setState(SyncState.OLD);
				growths.add(g);
				cu.moveToNext();
			}
		}
		cu.close();
	}

	/**
	 * Writes each changed growth keyed by (albumId, growth id): DEL deletes the row, NEW inserts
	 * it, UPDATE updates it, and OLD is skipped.
	 */
	private void saveGrowths(final SQLiteDatabase db) {
		for (Growth g : growths) {
			if (g.state == SyncState.OLD)
				continue;

			String id = String.valueOf(albumId);
			String gid = String.valueOf(g.getId());
			String[] sig = new String[] { id, gid };
			// The row is removed and the growth keeps its DEL state.
			if (g.state == SyncState.DEL) {
				db.delete("album_growths", "cid=? and id=?", sig);
				continue;
			}

			ContentValues cv = new ContentValues();
			cv.put("cid", albumId);
			cv.put("id", g.getId());
			cv.put("publisher", g.getPublisher());
			cv.put("content", g.getContent());
			cv.put("location", g.getLocation());
			cv.put("happened", g.getHappened());
			cv.put("published", g.getPublished());
			cv.put("praiseCnt", g.getPraiseCnt());
			cv.put("commentCnt", g.getCommentCnt());

			// SQLite has no boolean type, so the flag is stored as 1 or 0, and loadGrowths reads
			// any value above 0 as true.
			cv.put("isPraised", g.isPraised() ? 1 : 0);

			if (g.state == SyncState.NEW)
				db.insert("album_growths", null, cv);
			else if (g.state == SyncState.UPDATE)
				db.update("album_growths", cv, "cid=? and id=?", sig);

			// Reset after writing so the next save does not write this growth again.
			g.setState(SyncState.OLD);
		}
	}

	/**
	 * Computes the period just after the first album, which holds the greatest date after sorting,
	 * or just after the caller's start when the list is empty.
	 */
	public GrowthDate nextPeriod(int startY, int startM, int startD) {
		GrowthDate gd = new GrowthDate(this);
		GrowthAlbum a = this.first();
		// Empty list: step on from the caller's start; for example DAY with startY=Y and startM=12
		// gives year Y+1, month 1, day 1, while MONTH always gives month 1 of year startY+1.
		if (a == null) {
			switch (type) {
			case YEAR:
				gd.year = startY + 1;
				break;
			case MONTH:
				gd.year = startY + 1;
				gd.month = 1;

				break;
			case DAY:
				if (startM < 12) {
					gd.year = startY;
					gd.month = startM + 1;
				} else {
					gd.year = startY + 1;
					gd.month = 1;
				}
				gd.day = 1;
				break;
			default:
				break;

			}

			return gd;
		}
		// Parses the album date to epoch milliseconds and reads its calendar fields in the default
		// time zone.
		long ms = com.valritia.util.DateUtils.parseDateMillis(a.getDate());
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		switch (type) {
		case YEAR:
			gd.year = c.get(Calendar.YEAR) + 1;
			break;
		case MONTH:
			int y = c.get(Calendar.YEAR);
			int m = c.get(Calendar.MONTH) + 1;
			// Month is 1-based here; for example m=12 rolls over to month 1 of year y+1, and m=5
			// gives month 6 of year y.
			if (m < 12) {
				gd.year = y;
				gd.month = m + 1;
			} else {
				gd.year = y + 1;
				gd.month = 1;
			}

			break;
		case DAY:
			// Adding one day of milliseconds (86,400,000, which fits in an int) lets Calendar
			// handle month and year rollover; the last day of a month becomes day 1 of the next.
			c.setTimeInMillis(ms + 1000 * 60 * 60 * 24);
			gd.year = c.get(Calendar.YEAR);
			gd.month = c.get(Calendar.MONTH) + 1;
			gd.day = c.get(Calendar.DAY_OF_MONTH);
			break;
		default:
			break;

		}

		return gd;

	}

	/**
	 * Mirrors nextPeriod: computes the period just before the last album, which holds the smallest
	 * date after sorting, or ending at the caller's end when the list is empty.
	 */
	public GrowthDate prevPeriod(int endY, int endM, int endD) {
		GrowthDate gd = new GrowthDate(this);
		GrowthAlbum a = this.last();
		if (a == null) {
			switch (type) {
			case YEAR:
				gd.year = endY;
				break;
			// With no albums, YEAR keeps endY itself and MONTH ends at December of endY, so
			// neither steps back a year.
			case MONTH:
				gd.year = endY;
				gd.month = 12;
				break;
			case DAY:
				gd.year = endY;
				gd.month = endM;

				// Calendar.MONTH is 0-based, so the 1-based endM selects the following month; its
				// first day minus one day is the last day of month endM, e.g. endM=2 gives the
				// last day of February of endY.
				Calendar c = Calendar.getInstance();
				c.set(Calendar.YEAR, endY);
				c.set(Calendar.MONTH, endM);
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.setTimeInMillis(c.getTimeInMillis() - 1000 * 60 * 60 * 24);
				gd.day = c.get(Calendar.DAY_OF_MONTH);
				break;
			default:
				break;

			}
			return gd;
		}

		long ms = com.valritia.util.DateUtils.parseDateMillis(a.getDate());

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		switch (type) {
		case YEAR:
			gd.year = c.get(Calendar.YEAR) - 1;
			break;
		case MONTH:
			int y = c.get(Calendar.YEAR);
			int m = c.get(Calendar.MONTH) + 1;
			// For example m=1 steps back to month 12 of year y-1, and m=7 gives month 6 of year y.
			if (m > 1) {
				gd.year = y;
				gd.month = m - 1;
			} else {
				gd.year = y - 1;
				gd.month = 12;
			}

			break;
		case DAY:
			// Stepping back one day of milliseconds lets Calendar handle month and year rollover.
			c.setTimeInMillis(ms - 1000 * 60 * 60 * 24);
			gd.year = c.get(Calendar.YEAR);
			gd.month = c.get(Calendar.MONTH) + 1;
			gd.day = c.get(Calendar.DAY_OF_MONTH);

			// album not fully loaded: continue from the publish time of the
			// growth behind its last loaded picture
			if(a.getPicsTotal() > a.getPics().size()) {
				// The loop keeps the last growth whose id equals the picture's getAlbumId(); time
				// is in seconds since the epoch and stays 0, which fetchDay omits, when no growth
				// matches.
				AlbumImage aiEnd = a.getPics().get(a.getPics().size()-1);
				String published = null;
				for(Growth g : growths) {
					if(g.getId() == aiEnd.getAlbumId()) {
						published = g.getPublished();
					}
				}
				if(published != null) {
					gd.time = com.valritia.util.DateUtils.parseDateTimeMillis(published) / 1000;
				}
			}
			
			break;
		default:
			break;
		}
		return gd;
	}

	/**
	 * Dispatches on type; any type outside the three handled cases yields
	 * Result.createUnknownFailure() without a request.
	 */
	public Result fetchRange(GrowthDate start, GrowthDate end) {
		Result res = null;
		switch (type) {
		case YEAR:
			res = fetchYear(start, end);
			break;
		case MONTH:
			res = fetchMonth(start, end);
			break;
		case DAY:

			res = fetchDay(start, end);
			break;
		default:
			res = Result.createUnknownFailure();
			break;
		}

		return res;

	}

	@Override
	public void load(final SQLiteDatabase db) {
		// Albums are rebuilt from the rows for this owner and type, and each GrowthAlbum then
		// loads its own content before the list is sorted.
		albums.clear();
		Cursor cu = db.query("albums", new String[] { "name" },
				"cid=? and type=? ", new String[] { String.valueOf(albumId),
						this.type.toString() }, null, null, null);
		if (cu.getCount() > 0) {
			cu.moveToFirst();
			for (int i = 0; i < cu.getCount(); i++) {
				String name = cu.getString(cu.getColumnIndex("name"));
				GrowthAlbum a = new GrowthAlbum(albumId);

				a.setName(name);
				a.setType(type);
				a.setState(SyncState.OLD);
				albums.add(a);

				cu.moveToNext();
			}
		}
		cu.close();

		for (GrowthAlbum a : albums)
			a.load(db);

		sortAlbums();
		loadGrowths(db);
		state = SyncState.OLD;
	}

	@Override
	public void save(final SQLiteDatabase db) {
		// mergeFrom sets UPDATE, so changes brought in by a fetch get past this check.
		if (state == SyncState.OLD)
			return;

		for (GrowthAlbum r : albums)
			r.save(db);

		saveGrowths(db);
		state = SyncState.OLD;
	}

	public void setType(DateGranularity type) {
		this.type = type;
	}

	/**
	 * A year is sent only when above 0, so a GrowthDate left at 0 leaves that bound out; on
	 * success the returned albums replace same-named ones.
	 */
	public Result fetchYear(GrowthDate start, GrowthDate end) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cid", albumId);
		if (start.year > 0)
			params.put("startY", start.year);
		if (end.year > 0)
			params.put("endY", end.year);

		// The reply is parsed with PeriodRequest(YEAR), and the cast below relies on a successful
		// Result carrying a GrowthAlbumList.
		Result res = ApiClient.request("/growth/iYearAlbum", params,
				new PeriodRequest(DateGranularity.YEAR));
		if (res.isSuccess()) {
			GrowthAlbumList data = (GrowthAlbumList) res.getData();
			mergeFrom(data, true);
		}

		return res;
	}

	/**
	 * Works like fetchYear with month bounds added; a month of 0 is left out.
	 */
	public Result fetchMonth(GrowthDate start, GrowthDate end) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cid", albumId);
		if (start.year > 0)
			params.put("startY", start.year);
		if (start.month > 0)
			params.put("startM", start.month);

		if (end.year > 0)
			params.put("endY", end.year);
		if (end.month > 0)
			params.put("endM", end.month);

		Result res = ApiClient.request("/growth/iMonthAlbum", params,
				new PeriodRequest(DateGranularity.MONTH));
		if (res.isSuccess()) {
			GrowthAlbumList data = (GrowthAlbumList) res.getData();
			mergeFrom(data, true);
		}

		return res;
	}

	/**
	 * Also sends startTime and endTime, in seconds as prevPeriod sets them, and merges with
	 * replace=false, so pictures of a same-named album are appended instead of replacing it.
	 */
	public Result fetchDay(GrowthDate start, GrowthDate end) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cid", albumId);
		if (start.year > 0)
			params.put("startY", start.year);
		if (start.month > 0)
			params.put("startM", start.month);
		if (start.day > 0)
			params.put("startD", start.day);
		if (start.time > 0)
			params.put("startTime", start.time);

		if (end.year > 0)
			params.put("endY", end.year);
		if (end.month > 0)
			params.put("endM", end.month);
		if (end.day > 0)
			params.put("endD", end.day);
		if (end.time > 0)
			params.put("endTime", end.time);

		Result res = ApiClient.request("/growth/iDayAlbum", params,
				new PeriodRequest(DateGranularity.DAY));
		if (res.isSuccess()) {
			GrowthAlbumList data = (GrowthAlbumList) res.getData();
			mergeFrom(data, false);
		}

		return res;
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it reach save().
	 */
	public List<GrowthAlbum> getAlbums() {
		return albums;
	}

	public List<Growth> getGrowths() {
		return growths;
	}

	/**
	 * Walks by index and steps i back after each removal, so the element shifted into slot i is
	 * checked too.
	 */
	public void removeDeleted() {
		if (albums != null) {
			for (int i = 0; i < albums.size(); i++) {
				if (albums.get(i).getState() == SyncState.DEL) {
					albums.remove(i);
					i--;
				}
			}
		}
	}

	public int albumCount() {
		return albums == null ? 0 : albums.size();
	}

	public boolean isEmpty() {
		return albumCount() == 0;
	}

	/**
	 * After sortAlbums() this is the album with the greatest date; null when the list is empty.
	 */
	public GrowthAlbum first() {
		return albums == null || albums.size() == 0 ? null : albums.get(0);
	}

	/**
	 * After sortAlbums() this is the album with the smallest date; null when the list is empty.
	 */
	public GrowthAlbum last() {
		return albums == null || albums.size() == 0 ? null : albums
				.get(albumCount() - 1);
	}

	public void sortAlbums() {
		Collections.sort(albums, comparatorFor(false));
	}
}
