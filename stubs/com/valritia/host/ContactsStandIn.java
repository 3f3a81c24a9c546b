/*
 * Stands in for the device's contacts provider (authority "com.android.contacts"), which is a part
 * of the host phone and absent under Robolectric. It keeps raw contacts and their data rows in an
 * in-memory SQLite database and serves what the app asks of ContactsContract: queries on
 * Phone.CONTENT_URI / Email.CONTENT_URI (display_name, data1, sort_key, raw_contact_id, with a
 * selection such as "raw_contact_id=7") and inserts into RawContacts.CONTENT_URI / Data.CONTENT_URI.
 * A StructuredName row gives its raw contact the display name. Register it in a test with
 * Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY).
 */
package com.valritia.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

public class ContactsStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT)");
        db.execSQL("CREATE VIEW v_data AS SELECT data.*, raw_contacts.display_name AS display_name,"
                + " raw_contacts.display_name AS sort_key FROM data JOIN raw_contacts"
                + " ON data.raw_contact_id = raw_contacts._id");
        return true;
    }

    /** data/phones and data/emails are the data rows of one kind; data is all of them. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("v_data");
        String path = uri.getPath();
        if (path.startsWith("/data/phones")) {
            qb.appendWhere("mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
        } else if (path.startsWith("/data/emails")) {
            qb.appendWhere("mimetype = '" + Email.CONTENT_ITEM_TYPE + "'");
        } else if (!path.startsWith("/data")) {
            qb.setTables("raw_contacts");
        }
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri.getPath().startsWith("/raw_contacts")) {
            return ContentUris.withAppendedId(uri, db.insert("raw_contacts", "display_name", values));
        }
        long id = db.insert("data", null, values);
        if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
            String name = values.getAsString(StructuredName.DISPLAY_NAME);
            ContentValues v = new ContentValues();
            v.put("display_name", name != null ? name : values.getAsString(StructuredName.GIVEN_NAME));
            db.update("raw_contacts", v, "_id = ?",
                    new String[]{String.valueOf(values.getAsLong("raw_contact_id"))});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
