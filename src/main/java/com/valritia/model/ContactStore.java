/*
 * Holds the whole contacts table as a list of Contact objects, with two lookup indexes built
 * lazily on the first lookup: contact id to list position, and each phone or email to list
 * position. load replaces the list with every row, marked OLD. save bulk-inserts only the NEW
 * contacts inside one transaction, at up to 500 rows per statement. The indexes reflect the list
 * as it was at the first lookup, because load, setContacts and sortContacts leave them untouched.
 */
package com.valritia.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*******
 * 联系人record列表对象，存储于contacts表中
 *
 */
public class ContactStore extends BaseRecord {
    private List contacts = null;
    /**
     * Maps contact id to list position plus one, so that SparseIntArray's default of 0 means not
     * found.
     */
    private SparseIntArray indexById = new SparseIntArray();
    /**
     * Maps each phone and email string to a list position. A value shared by several contacts
     * points to the last one.
     */
    private Map indexByName = new HashMap();

    public Contact findById(int tempCid) {
        // The index is built only when it is empty and a list exists.
        if ((this.indexById.size() == 0) && (this.contacts != null)) {
            for (int i = 0; i < this.contacts.size(); ++i) {
                Contact contact = (Contact) this.contacts.get(i);
                this.indexById.put(contact.getContactId(), i + 1);
            }

        }

        // Example: id 42 at position 0 is stored as 1 and returns get(0). An unknown id yields 0
        // and returns null, which also happens while contacts is null.
        if (this.indexById.get(tempCid) == 0) {
            return null;
        }
        return ((Contact) this.contacts.get(this.indexById.get(tempCid) - 1));
    }

    public Contact findByKey(Member member) {
        if ((this.indexByName.size() == 0) && (this.contacts != null)) {
            for (int i = 0; i < this.contacts.size(); ++i) {
                Contact contact = (Contact) this.contacts.get(i);
                // An empty phones or emails string splits into one empty key, so "" can map to a
                // contact. The isEmpty checks below stop empty member values from reaching it.
                String[] phones = contact.getPhones().split(",");
                for (String phone : phones)
                    this.indexByName.put(phone, Integer.valueOf(i));

                String[] emails = contact.getEmails().split(",");
                for (String email : emails)
                    this.indexByName.put(email, Integer.valueOf(i));
            }

        }

        // The phone is tried before the email, and both use exact, case-sensitive keys.
        if ((!(member.getPhone().isEmpty())) && (this.indexByName.containsKey(member.getPhone()))) {
            return ((Contact) this.contacts.get(((Integer) this.indexByName.get(member.getPhone())).intValue()));
        }
        if ((!(member.getEmail().isEmpty())) && (this.indexByName.containsKey(member.getEmail()))) {
            return ((Contact) this.contacts.get(((Integer) this.indexByName.get(member.getEmail())).intValue()));
        }
        return null;
    }

    @Override
    public void load(SQLiteDatabase db) {
        // An existing list is cleared and reused instead of being replaced.
        if (this.contacts == null)
            this.contacts = new ArrayList();
        else {
            this.contacts.clear();
        }

        String[] cols = {"contact_id", "name", "sort_key", "pinyin_fir", "phones", "emails"};

        Cursor cursor = db.query("contacts", cols, null, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            // Walks every row by count, with moveToNext at the end of each pass.
            for (int i = 0; i < cursor.getCount(); ++i) {
                int contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String sortKey = cursor.getString(cursor.getColumnIndex("sort_key"));
                String pinyinFir = cursor.getString(cursor.getColumnIndex("pinyin_fir"));
                String phones = cursor.getString(cursor.getColumnIndex("phones"));
                String emails = cursor.getString(cursor.getColumnIndex("emails"));

                Contact contact = new Contact(contactId);

                contact.setName(name);
                contact.setSortKey(sortKey);
                contact.setPinyinFir(pinyinFir);
                contact.setPhones(phones);
                contact.setEmails(emails);
                contact.setState(SyncState.OLD);
                this.contacts.add(contact);

                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    public void setContacts(List contacts) {
        this.contacts = contacts;
    }

    public List getContacts() {
        return this.contacts;
    }

    @Override
    public void save(SQLiteDatabase db) {
        try {
            db.beginTransaction();

            StringBuffer sqlUnion = new StringBuffer();

            StringBuffer sqlBuf = new StringBuffer();
            // The prefix reads "insert into contacts (contact_id, ...) select ". Each row follows
            // from toSqlValues, and rows are joined by " union all select ".
            String preSql = "insert into contacts" + Contact.columnNames() + " select ";
            sqlBuf.append(preSql);

            int unionNum = 0;
            // Rows are batched per statement. For example, 1200 NEW contacts run as statements of
            // 500, 500 and 200 rows.
            int unionSize = 500;
            for (Iterator iterator = this.contacts.iterator(); iterator.hasNext(); ) {
                Object obj = iterator.next();
                Contact contact = (Contact) obj;

                // Contacts in any other state are skipped, and inserted contacts keep their NEW
                // state in memory.
                if (contact.getState() == SyncState.NEW) {
                    if (unionNum > 0) {
                        sqlBuf.append(" union all select ");
                    }

                    sqlBuf.append(contact.toSqlValues());
                    ++unionNum;
                    // A full batch is executed, and the buffer restarts with the prefix.
                    if (unionNum >= unionSize) {
                        db.execSQL(sqlBuf.toString());
                        unionNum = 0;
                        sqlBuf = new StringBuffer();
                        sqlBuf.append(preSql);
                    }
                }
            }

            // Flushes the partial last batch. With no NEW contacts, no statement runs.
            if (unionNum > 0) {
                db.execSQL(sqlBuf.toString());
            }
            // An exception skips this call, so endTransaction rolls back every batch together.
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    public void sortContacts() {
        // Sorts the list in place by sortKey; contacts must be non-null.
        Collections.sort(this.contacts, Contact.SORT_BY_SORT_KEY);
    }
}
