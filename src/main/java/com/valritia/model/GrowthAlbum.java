/*
 * Album of a class's pictures, kept as one albums row plus its album_images rows. load finds the
 * row by class id and name, copies its columns, then loadPics appends the pictures filed under
 * whatever album id load ended with. save writes the album by sync state and hands each picture
 * its album id before saving it, so images of a newly inserted album carry the fresh rowid; a DEL
 * album deletes its row, then marks and deletes each picture. The date granularity picks the
 * display pattern in getFormattedDate.
 */
package com.valritia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valritia.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class GrowthAlbum extends BaseRecord implements Serializable {

	/**
	 * Row _id of the albums table; 0 until load finds the row or save inserts it.
	 */
	private int albumId;
	private int classId;
	private String name;// 相册名称，如“班级结伴游”、“儿子的第一次”等
	private String date;// 相册日期，可以是年，月，日
	private int picsTotal;// 相片总数
	private int contributorsTotal;// 参与者总数，如“5个贡献者”
	private DateGranularity type;

	/**
	 * Raw list whose entries save casts to AlbumImage.
	 */
	private List pics;// 相片列表

	public GrowthAlbum(int classId) {
		super();
		this.albumId = 0;
		this.classId = classId;
		name = "";
		date = "";
		picsTotal = 0;
		this.contributorsTotal = 0;
		this.type = DateGranularity.YEAR;
		this.pics = new ArrayList();
	}

	public void setPicsTotal(int totalPics) {
		this.picsTotal = totalPics;
	}

	@Override
	public void load(SQLiteDatabase db) {
		Cursor c = db.query("albums", new String[] { "_id", "cid", "name",
				"date", "picsTotal", "contributorsTotal", "type" },
				"cid=? and name=? ", new String[] { String.valueOf(classId),
						this.name }, null, null, null);
		// If no row matches, state stays NEW, so a later save inserts a new row.
		if (c.getCount() > 0) {
			c.moveToFirst();

			int albumId = c.getInt(c.getColumnIndex("_id"));
			int cid = c.getInt(c.getColumnIndex("cid"));
			String name = c.getString(c.getColumnIndex("name"));
			String date = c.getString(c.getColumnIndex("date"));
			int picsTotal = c.getInt(c.getColumnIndex("picsTotal"));
			int contributorsTotal = c.getInt(c
					.getColumnIndex("contributorsTotal"));

			String type = c.getString(c.getColumnIndex("type"));

			this.albumId = albumId;
			this.classId = cid;
			this.name = name;
			this.date = date;
			this.picsTotal = picsTotal;
			this.contributorsTotal = contributorsTotal;

			// save stores type.name(), which valueOf turns back into the enum; any other text
			// throws IllegalArgumentException.
			this.type = DateGranularity.valueOf(type);

			this.state = SyncState.OLD;
		}
		c.close();

		// Runs even when no row matched, querying with the current albumId.
		loadPics(db);
	}

	public void setType(DateGranularity type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPics(List pics) {
		this.pics = pics;
	}

	public String getName() {
		return name;
	}

	public void setContributorsTotal(int totalContributors) {
		this.contributorsTotal = totalContributors;
	}

	@Override
	public void save(SQLiteDatabase db) {
		if (this.state == SyncState.OLD) {
			return;
		}
		if (this.state == SyncState.DEL) {
			db.delete("albums", "_id=?",
					new String[] { this.albumId + "" });
			Iterator it = this.pics.iterator();
			while (it.hasNext()) {
				// setState accepts DEL from any state, so each picture then deletes its own row by
				// albumId and imgId.
				AlbumImage pic = (AlbumImage) it.next();
				pic.setState(SyncState.DEL);
				pic.save(db);
			}
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("cid", this.classId);
		cv.put("name", this.name);
		cv.put("date", this.date);
		cv.put("picsTotal", this.picsTotal);
		cv.put("contributorsTotal", this.contributorsTotal);
		cv.put("type", type.name());
		if (this.state == SyncState.NEW) {
			long rowid = db.insert("albums", null, cv);
			// The insert's rowid becomes the album id handed to the pictures below; a failed
			// insert returns -1.
			this.albumId = (int) rowid;

		} else if (this.state == SyncState.UPDATE) {
			db.update("albums", cv, "_id=?", new String[] { albumId + "" });
		}

		// Runs for NEW and UPDATE only, since OLD and DEL returned earlier.
		Iterator it = this.pics.iterator();
		while (it.hasNext()) {
			AlbumImage pic = (AlbumImage) it.next();
			pic.setAlbumId(this.albumId);
			pic.save(db);
		}

		this.state = SyncState.OLD;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return this.date;
	}

	/**
	 * Appends to pics without clearing it, so a second call adds every matching row again.
	 */
	public void loadPics(SQLiteDatabase db) {
		Cursor c = db.query("album_images", new String[] { "cid", "gid",
				"imgId", "img", "happened", "location" }, "albumId=?",
				new String[] { String.valueOf(this.albumId) }, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				int cid = c.getInt(c.getColumnIndex("cid"));
				int gid = c.getInt(c.getColumnIndex("gid"));
				int imgId = c.getInt(c.getColumnIndex("imgId"));

				String img = c.getString(c.getColumnIndex("img"));
				String happened = c.getString(c.getColumnIndex("happened"));
				String location = c.getString(c.getColumnIndex("location"));

				AlbumImage pic = new AlbumImage(this.albumId, imgId);
				pic.setCid(cid);
				pic.setGid(gid);
				pic.setImgId(imgId);
				pic.setImg(img);
				pic.setHappened(happened);
				pic.setLocation(location);
				// Loaded pictures are marked OLD so saving the album does not rewrite them
				// unchanged.
				pic.setState(SyncState.OLD);

				pics.add(pic);

				c.moveToNext();
			}
		}
		c.close();
	}

	public String getFormattedDate() {
		String result = "";
		// Each granularity maps to its own output pattern: YEAR shows the year alone, MONTH the
		// year and month, DAY the month and day without the year.
		switch (this.type) {
		case YEAR:
			result = DateUtils.convertDatePattern(date, "yyyy");
			break;
		case MONTH:
			result = DateUtils.convertDatePattern(date, "yyyy年MM月");
			break;
		case DAY:
			result = DateUtils.convertDatePattern(date, "MM月dd日");
			break;
		default:
			result = date;
		}
		return result;
	}

	public int getYear() {
		// Calendar.getInstance uses the default time zone when reading the year from the parsed
		// millis.
		long millis = DateUtils.parseDateMillis(date);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c.get(Calendar.YEAR);
	}

	public int getPicsTotal() {
		return picsTotal;
	}

	public int getContributorsTotal() {
		return contributorsTotal;
	}

	public List<AlbumImage> getPics() {
		return pics;
	}

	/** An album row's place in the feed's paging: its year. */
	public int getId() {
		// Albums dated in the same year share this value.
		return getYear();
	}

	public String toString() {
		return "GrowthAlbum [cid=" + classId + ", pics=" + pics + ", name="
				+ name + ", date=" + date + ", picsTotal=" + picsTotal
				+ ", contributorsTotal=" + contributorsTotal + "]";
	}
}
