// Stand-in for the device's media provider (authority "media", a host part that Robolectric does not have): it
// serves MediaStore.Images queries for the photo picker (chooseImage/AlbumLoadTask). Pictures are added with
// ContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) and kept in memory; a query answers
// the requested columns of every picture (newest DATE_TAKEN first). Thumbnail queries answer no rows, so the
// picker shows the pictures themselves. Register it in a test with
// Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY).
package com.valritia.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

	private final List<ContentValues> images = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		long id = images.size() + 1;
		row.put(MediaStore.Images.Media._ID, id);
		images.add(row);
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		if (uri.getPath() == null || !uri.getPath().contains("/images/media")) {
			return cursor;
		}
		List<ContentValues> rows = new ArrayList<ContentValues>(images);
		Collections.sort(rows, new Comparator<ContentValues>() {
			@Override
			public int compare(ContentValues a, ContentValues b) {
				return Long.compare(taken(b), taken(a));
			}
		});
		for (ContentValues row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	private static long taken(ContentValues row) {
		Long t = row.getAsLong(MediaStore.Images.Media.DATE_TAKEN);
		return t == null ? 0 : t;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
