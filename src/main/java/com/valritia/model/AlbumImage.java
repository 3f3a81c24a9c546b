/*
 * Picture entry of an album, stored in the album_images table under the key pair albumId and
 * imgId. load copies the matching row's child, growth, image, happened and location values into
 * this object; save chooses delete, insert or update from the sync state and then marks it OLD.
 */
package com.valritia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AlbumImage extends GrowthImage {
	private int albumId;
	private String happened;
	private String location;

	public AlbumImage() {
		super();
		albumId = 0;
		happened = "";
		location = "";
	}

	/**
	 * Sets both key parts up front, since load and save match rows only by albumId and imgId.
	 */
	public AlbumImage(int albumId, int imgId) {
		super();
		happened = "";
		location = "";
		this.albumId = albumId;
		this.imgId = imgId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public int getAlbumId() {
		return albumId;
	}

	@Override
	public void load(SQLiteDatabase db) {
		Cursor c = db.query("album_images", new String[] { "cid", "gid",
				"img", "happened", "location" }, "albumId=? and imgId=? ",
				new String[] { String.valueOf(albumId),
						String.valueOf(this.imgId) }, null, null, null);
		// With no matching row, fields keep their prior values, yet state still becomes OLD below.
		if (c.getCount() > 0) {
			c.moveToFirst();

			int cid = c.getInt(c.getColumnIndex("cid"));
			int gid = c.getInt(c.getColumnIndex("gid"));

			String img = c.getString(c.getColumnIndex("img"));
			String happened = c.getString(c.getColumnIndex("happened"));

			String location = c.getString(c.getColumnIndex("location"));

			this.childId = cid;
			this.growthId = gid;
			this.img = img;
			this.happened = happened;
			this.location = location;

		}
		c.close();
		state = SyncState.OLD;
	}

	public void setHappened(String happended) {
		this.happened = happended;
	}

	@Override
	public void save(SQLiteDatabase db) {
		if (this.state == SyncState.OLD) {
			return;
		}

		String whereArgs[] = { String.valueOf(albumId), String.valueOf(imgId) };
		// A DEL image returns before the final OLD assignment, so it stays DEL and a later save
		// deletes again.
		if (this.state == SyncState.DEL) {
			db.delete("album_images", "albumId=? and imgId=? ", whereArgs);
			return;
		}

		ContentValues cv = new ContentValues();
		cv.put("albumId", this.albumId);
		cv.put("cid", this.childId);
		cv.put("gid", this.growthId);
		cv.put("imgId", this.imgId);
		cv.put("img", this.img);
		cv.put("happened", this.happened);
		cv.put("location", this.location);
		if (this.state == SyncState.NEW) {
			db.insert("album_images", null, cv);
		} else if (this.state == SyncState.UPDATE) {
			db.update("album_images", cv, "albumId=? and imgId=? ", whereArgs);
		}

		// Reached only after NEW or UPDATE, so an immediate second save does nothing.
		state = SyncState.OLD;
	}

	public void setLocation(String location) {
		this.location = location;
	}

}
