/*
 * Represents one image attached to a child's growth post and keeps it in step with the
 * growth_images table. load reads the row by imgId and marks it OLD. link copies differing fields
 * from a server copy and moves an OLD record to UPDATE. save inserts, updates or deletes according
 * to the SyncState and then sets OLD, except after a delete. uploadImage turns a local file path
 * into a server URL and marks UPDATE, so the next save writes that URL.
 */
package com.valritia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valritia.b.parse.KeyFilterParser;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;
import com.valritia.util.ImageUtil;
import com.valritia.util.StringHelper;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

public class GrowthImage extends BaseRecord implements Serializable{
	/**
	 * Local SQLite _id, filled by load or by the insert in save; it is the row key only while
	 * imgId is 0.
	 */
	private int rowId = 0;

	protected int childId = 0;
	protected int growthId = 0;
	/**
	 * Server id of the image; when nonzero it is the key that load, update and delete match on.
	 */
	protected int imgId = 0;
	protected String img = "";
	/**
	 * URL prefix set from the upload response and kept in the base column; getDisplayImg strips it
	 * from img.
	 */
	private String base = "";

	public GrowthImage() {
		super();
	}

	public GrowthImage(int childId, int growthId, int imgId, String img) {
		super();

		this.childId = childId;
		this.growthId = growthId;
		this.imgId = imgId;
		this.img = img;
	}

	public String buildSizedUrl(int width, int height) {
		return StringHelper.buildThumbnailUrl(img, width, height);
	}
	
	@Override
	public void load(SQLiteDatabase db) {
		// With imgId 0 nothing is queried and state is left unchanged, so a record that has not
		// been uploaded keeps NEW.
		if (imgId != 0) {
			Cursor result = db
					.query("growth_images", new String[]{
			                "_id", "cid", "gid", "img", "base"
			        }, "imgId=?", new String[]{imgId + ""}, null, null, null);
			// When no row matches, the fields keep their current values, but state is still set to
			// OLD below.
			if (result.getCount() > 0) {
				result.moveToFirst();
				int rowId = result.getInt(result.getColumnIndex("_id"));
				int childId = result.getInt(result.getColumnIndex("cid"));
				int growthId = result.getInt(result.getColumnIndex("gid"));
				String img = result.getString(result.getColumnIndex("img"));
				String base = result.getString(result.getColumnIndex("base"));

				this.rowId = rowId;
				this.childId = childId;
				this.growthId = growthId;
				this.img = img;
				this.base = base;
			}
			result.close();
			
			this.state = SyncState.OLD;
		}
	}

	@Override
	public void link(Syncable remote) {
		boolean changed = false;
		// Only another GrowthImage is merged, and base is not compared, so a changed base alone
		// never marks the record changed.
		if (remote instanceof GrowthImage) {
			GrowthImage oi = (GrowthImage) remote;

			if (childId != oi.childId) {
				childId = oi.childId;
				changed = true;
			}
			if (growthId != oi.growthId) {
				growthId = oi.growthId;
				changed = true;
			}
			if (imgId != oi.imgId) {
				imgId = oi.imgId;
				changed = true;
			}
			if (!img.equals(oi.img)) {
				img = oi.img;
				changed = true;
			}
			
			
			// Only OLD is promoted; a NEW record stays NEW so save still inserts it, and DEL stays
			// DEL.
			if (changed && this.state == SyncState.OLD) {
				this.state = SyncState.UPDATE;
			}
		}
	}

	public int getGid() {
		return growthId;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}
	
	@Override
	public void save(SQLiteDatabase db) {
		// OLD means the row already matches the database, so nothing is written.
		if (state == SyncState.OLD) {
			return;

		} else if (state == SyncState.DEL) {
			// Deletes by server id when known, else by local rowId; with both 0 nothing is
			// removed. State stays DEL after this branch.
			if (imgId != 0) {
				db.delete("growth_images", "imgId=?", new String[]{imgId + ""});
				
			} else if (rowId != 0) {
				db.delete("growth_images", "_id=?", new String[]{rowId + ""});
			}

		} else {
			ContentValues cv = new ContentValues();
			
			cv.put("cid", childId);
			cv.put("gid", growthId);
			cv.put("imgId", imgId);
			cv.put("img", img);
			cv.put("base", base);
			
			if (state == SyncState.NEW) {
				// insert returns the new _id, or -1 on error; keeping it lets a later update find
				// the row while imgId is still 0.
				rowId = (int) db.insert("growth_images", null, cv);
			} else if (state == SyncState.UPDATE) {
				// With both imgId and rowId at 0 nothing is updated, yet state below still becomes
				// OLD.
				if (imgId != 0) {
					db.update("growth_images", cv, "imgId=?", new String[]{imgId + ""});
				} else if (rowId != 0) {
					db.update("growth_images",  cv, "_id=?", new String[]{rowId + ""});
				}
			}
			state = SyncState.OLD;
		}
	}

	public int getImgId() {
		return imgId;
	}

	public void setCid(int cid) {
		this.childId = cid;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}
	
	public void setGid(int gid) {
		this.growthId = gid;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getDisplayImg() {
		if (!isRemote()) {
			return img;
		}
		// Example: with base B and img B+"a.jpg" the result is "a.jpg". An empty base matches
		// every string and strips nothing.
		return (img.startsWith(base)) ? img.substring(base.length()) : img;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public String getSizedUrl(int size) {
		return buildSizedUrl(size, size);
	}
	
	public boolean isRemote() {
		// An empty or null img counts as remote, so uploadImage skips it without a request.
		return (TextUtils.isEmpty(img)) ? true : img.startsWith("http");
	}

	public Result uploadImage() {
		Result res;

		if (this.isRemote()) { // don't upload remote image
			res = Result.createUnknownSuccess();

		} else {
			// Compression failing or leaving no file gives a failure result and no request is
			// sent.
			File f = ImageUtil.compressImage(this.getImg());
			if ((f == null) || !f.exists()) {
				res = Result.createUnknownFailure();

			} else {
				// The parser keeps only these two response keys, which are read back on success.
				String[] keys = new String[]{"image", "urlbase"};

				KeyFilterParser package_parser = new KeyFilterParser(keys);
				HashMap<String,Object> args = new HashMap<>();
				args.put("cid", childId);
				res = ApiClient.upload("/growth/isyncImage", args, f, "image",
						package_parser);
				if (res.isSuccess()) {
					MapResult m = (MapResult) res;
					// The stored URL is urlbase plus image. The compressed temporary file is
					// deleted only when the upload succeeds.
					this.setImg((String) m.getValue("urlbase")
							+ (String) m.getValue("image"));
					this.setBase((String) m.getValue("urlbase"));
					this.setState(SyncState.UPDATE);
					f.delete();
				}
			}
		}
		return res;
	}

	@Override
	public String toString() {
		// The sync state is appended after the closing bracket.
		return "GrowthImage [_id=" + rowId + ", cid=" + childId + ", gid="
				+ growthId + ", imgId=" + imgId + ", img=" + img + "]" + state;
	}
}
