/*
 * Holds one row of the contacts table, keyed by contact_id, with the name, sort key, pinyin
 * initials, and phones and emails each stored as a comma-joined string. load reads the matching
 * row and marks the object OLD. save then acts on the sync state: it does nothing for OLD, deletes
 * for DEL, inserts for NEW and updates for UPDATE, and finishes in OLD. addPhone and addEmail
 * append to the joined strings, using a lazily built list to skip case-insensitive duplicates.
 * toSqlValues renders the fields for a bulk insert, and SORT_BY_SORT_KEY orders contacts by sort
 * key.
 */
package com.valritia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/*******
 * 联系人record保存于数据库中的对象，存储于contacts表中
 *
 */
public class Contact extends BaseRecord {
    /**
     * Shared comparator that orders contacts by sortKey; it casts both arguments to Contact.
     */
    public static final Comparator SORT_BY_SORT_KEY = new ContactComparator();
    private int contactId = 0;
    private String name = "";
    private String sortKey = "";
    private String pinyinFir = "";
    private String phones = "";
    private String emails = "";
    /**
     * Lazy lists behind the phones and emails strings. They stay null until an add call finds the
     * string already non-empty.
     */
    private List phoneList = null;
    private List emailList = null;

    public Contact(int contactId) {
        this.contactId = contactId;
    }

    /**
     * Lists the columns in the same order that toSqlValues emits its values, so the two must
     * change together.
     */
    public static String columnNames() {
        return " (contact_id, name, sort_key, pinyin_fir, phones, emails) ";
    }

    @Override
    public void load(SQLiteDatabase db) {
        String where = "contact_id=?";
        String[] whereArgs = {String.valueOf(this.contactId)};
        String[] cols = {"name", "sort_key", "pinyin_fir", "phones", "emails"};

        Cursor cursor = db.query("contacts", cols, where, whereArgs, null, null, null);
        // If no row matches, the fields and state keep their previous values.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            String name = cursor.getString(cursor.getColumnIndex("name"));
            String sortKey = cursor.getString(cursor.getColumnIndex("sort_key"));
            String pinyinFir = cursor.getString(cursor.getColumnIndex("pinyin_fir"));
            String phones = cursor.getString(cursor.getColumnIndex("phones"));
            String emails = cursor.getString(cursor.getColumnIndex("emails"));

            this.name = name;
            this.sortKey = sortKey;
            this.pinyinFir = pinyinFir;
            this.phones = phones;
            this.emails = emails;
            // Marks the object as matching the database, so a later save writes nothing until the
            // state changes.
            this.state = SyncState.OLD;
        }
        cursor.close();
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean hasSameContactInfo(Contact other) {
        // Phones are compared exactly and emails ignoring case. The whole joined strings are
        // compared, so "a,b" and "b,a" count as different.
        boolean isSame = other.phones.equals(this.phones)
                && other.emails.equalsIgnoreCase(this.emails);
        return isSame;
    }

    /********
     * @return 联系人id
     */
    public int getContactId() {
        return contactId;
    }

    @Override
    public void save(SQLiteDatabase db) {
        // An OLD record already matches its row, so there is nothing to write.
        if (this.state == SyncState.OLD) {
            return;
        }

        if (this.state == SyncState.DEL) {
            db.delete("contacts", "contact_id=?", new String[]{String.valueOf(this.contactId)});
            return;
        }

        ContentValues values = new ContentValues();
        values.put("contact_id", this.contactId);
        values.put("name", this.name);
        values.put("sort_key", this.sortKey);
        values.put("pinyin_fir", this.pinyinFir);
        values.put("phones", this.phones);
        values.put("emails", this.emails);

        if (this.state == SyncState.NEW) {
            db.insert("contacts", null, values);
        } else if (this.state == SyncState.UPDATE) {
            db.update("contacts", values, "contact_id=?", new String[]{String.valueOf(this.contactId)});
        }
        // Any state that reaches this point other than NEW or UPDATE writes nothing, but is still
        // set to OLD.
        this.state = SyncState.OLD;
    }

    public void copyFrom(Contact other) {
        this.contactId = other.contactId;
        this.name = other.name;
        this.sortKey = other.sortKey;
        this.pinyinFir = other.pinyinFir;
        this.phones = other.phones;
        this.emails = other.emails;
        // The lists are dropped so the next add call rebuilds them from the copied strings rather
        // than from the previous contact's values.
        this.phoneList = null;
        this.emailList = null;

        // UPDATE makes the next save issue an update instead of an insert.
        setState(SyncState.UPDATE);
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getName() {
        return name;
    }

    public void setPinyinFir(String pinyinFir) {
        this.pinyinFir = pinyinFir;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }

    public boolean isInvalid() {
        // The record is invalid when its id is zero or negative, or its name is null or empty.
        return this.contactId <= 0 || TextUtils.isEmpty(this.name);
    }

    public String getSortKey() {
        return sortKey;
    }

    public void addPhone(String phone) {
        // The first phone is stored as-is without building a list, so duplicate checking starts
        // with the second call.
        if (this.phones.isEmpty()) {
            this.phones = phone;
            return;
        }

        // The list is seeded with the current string as one entry. For example, after
        // setPhones("111,222") it holds ["111,222"], so a later addPhone("222") still appends.
        if (this.phoneList == null) {
            this.phoneList = new ArrayList();
            this.phoneList.add(this.phones);
        }

        boolean exists = false;
        for (Iterator iterator = this.phoneList.iterator(); iterator.hasNext();) {
            String item = (String) iterator.next();
            if (item.equalsIgnoreCase(phone)) {
                exists = true;
                break;
            }
        }

        if (!(exists)) {
            // Example: phones "111" followed by addPhone("222") gives "111,222" and the list [111,
            // 222].
            this.phones += "," + phone;
            this.phoneList.add(phone);
        }
    }

    public String getPhones() {
        return this.phones;
    }

    public void setEmails(String emails) {
        this.emails = emails;
    }

    public String getEmails() {
        return this.emails;
    }

    public void addEmail(String email) {
        // Follows the same rules as addPhone: the first email is stored directly, and later ones
        // are appended unless a case-insensitive match is already listed.
        if (this.emails.isEmpty()) {
            this.emails = email;
            return;
        }

        if (this.emailList == null) {
            this.emailList = new ArrayList();
            this.emailList.add(this.emails);
        }

        boolean exists = false;
        for (Iterator iterator = this.emailList.iterator(); iterator.hasNext();) {
            String item = (String) iterator.next();
            if (item.equalsIgnoreCase(email)) {
                exists = true;
                break;
            }
        }

        if (!(exists)) {
            this.emails += "," + email;
            this.emailList.add(email);
        }
    }

    // Doubles single quotes so the value is safe inside a SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Produces one row of SQL literals in columnNames order: the id unquoted and each text field
     * quoted with its quotes doubled. For example, id 7 with name O'Neil starts 7,'O''Neil'. A
     * null field appends as the text 'null'.
     */
    public String toSqlValues() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.contactId).append(",");
        builder.append("'").append(escapeSql(this.name)).append("'").append(",");
        builder.append("'").append(escapeSql(this.sortKey)).append("'").append(",");
        builder.append("'").append(escapeSql(this.pinyinFir)).append("'").append(",");
        builder.append("'").append(escapeSql(this.phones)).append("'").append(",");
        builder.append("'").append(escapeSql(this.emails)).append("'");
        return builder.toString();
    }

    public boolean matchesQuery(String query) {
        // Only the name is lowercased. sortKey, pinyinFir and phones are searched as stored, so a
        // match there depends on their stored case.
        String qr = query.toLowerCase();
        return (this.name.toLowerCase().indexOf(qr) >= 0)
                || (this.sortKey.indexOf(qr) >= 0)
                || (this.pinyinFir.indexOf(qr) >= 0)
                || (this.phones.indexOf(qr) >= 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Contact [contactID=")
                .append(this.contactId)
                .append(", name=")
                .append(this.name)
                .append(", sortKey=")
                .append(this.sortKey)
                .append(", pinyinFir=")
                .append(this.pinyinFir)
                .append(", phones=")
                .append(this.phones)
                .append(", emails=").append(this.emails).append("]");
        return builder.toString();
    }
}
