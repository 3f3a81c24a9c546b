/*
 * Reads device contacts from the Android contacts provider and merges the phone and email rows of
 * each raw contact into one Contact. It then reconciles them with the contacts stored in the
 * database. runLoad picks the source: either only the raw contact ids passed to the constructor,
 * or every contact on the device. It then loads the stored contacts from getDatabase(1) and hands
 * both sets to diffContacts. The number of changed records becomes the task result delivered to
 * the callback.
 */
package com.valritia.task;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.valritia.db.DbManager;
import com.valritia.model.Contact;
import com.valritia.model.ContactStore;
import com.valritia.model.SyncState;
import com.valritia.util.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactLoadTask extends AsyncCallbackTask {
    /**
     * Raw contact ids (Integer) to reload; null or empty means a full device scan.
     */
    private List contacts=new ArrayList<Contact>();
    private Context context;

    public ContactLoadTask(Context context,List contacts) {
        super();
        this.context = context;
        this.contacts=contacts;
    }

    /**
     * Updates stored contacts whose info differs from the source and inserts source contacts
     * missing from the target. When handleMissingContacts is true, it also marks target contacts
     * absent from the source as DEL. Each such contact counts once in the result. Example: with
     * source ids 1 and 2, target ids 2 (changed) and 3, and a full scan, 2 is updated, 1 is new
     * and 3 is deleted, giving 3.
     */
    private int diffContacts(ContactStore source, ContactStore target,
                             boolean handleMissingContacts) {
        List newContacts = new ArrayList<Contact>();
        int changedCount = 0;
        List<Contact> contacts = source.getContacts();
        for (int i = 0; i < contacts.size(); i++) {
            Contact item = contacts.get(i);
            Contact match = target.findById(item.getContactId());
            if (match != null) {
                // Unchanged matches are neither saved nor counted.
                if (!match.hasSameContactInfo(item)) {
                    match.copyFrom(item);
                    match.save(DbManager.getDatabase(1));
                    changedCount++;
                }
            } else {
                // New contacts are collected here and written in one batch after both loops.
                newContacts.add(item);
                changedCount++;
            }
        }

        // Remove existing contact if it no longer exists in the source.
        if (handleMissingContacts) {
            // Only run on a full device scan. With a partial id list, every stored contact outside
            // that list would be absent from the source and would be marked DEL.
            List<Contact> matches = target.getContacts();
            for (int i = 0; i < matches.size(); i++) {
                Contact item = matches.get(i);
                Contact match = source.findById(item.getContactId());
                if (match == null) {
                    item.setState(SyncState.DEL);
                    item.save(DbManager.getDatabase(1));
                    changedCount++;
                }
            }
        }

        // Save new contacts to the database.
        ContactStore newRecords = new ContactStore();
        newRecords.setContacts(newContacts);
        // New contacts go to getDatabase(2), while the updates and deletion marks above go to
        // getDatabase(1).
        newRecords.save(DbManager.getDatabase(2));

        return changedCount;
    }

    /**
     * Returns the first character of each run of lowercase ASCII letters. Any other non-whitespace
     * character ends a run, but whitespace is skipped and does not. Example: "li,ming" gives "lm",
     * while "li ming" gives "l", because the space leaves the run open. Null or empty input gives
     * "". Callers pass an already lowercased key.
     */
    public static String extractInitials(String name) {
        if (!TextUtils.isEmpty(name)) {
            boolean found = false;
            StringBuffer initials = new StringBuffer();
            for (int i = 0; i < name.length(); i++) {
                char ch = name.charAt(i);
                if (!Character.isWhitespace(ch)) {
                    if ((ch >= 'a') && (ch <= 'z')) {
                        if (!found) {
                            initials.append(ch);
                            found = true;
                        }
                    } else {
                        found = false;
                    }
                }
            }
            return initials.toString();
        }
        return "";
    }

    /**
     * Loads every phone row, then every email row, merging rows that share a raw contact id into
     * one Contact. indexMap maps that id to the contact's position in contactList, so later rows
     * can append to it. Rows with no display name, or whose phone or email fails validation, are
     * skipped.
     */
    @SuppressLint("UseSparseArrays")
    private void loadDeviceContacts(List contactList) {
        // The column order here fixes the cursor indexes 0 to 3 read below.
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,};
        String selection = null;
        Map<Integer, Integer> indexMap = new HashMap<Integer, Integer>();
        ContentResolver resolver = context.getContentResolver();

        // Load contact phones.
        Cursor cursor = resolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                selection, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String phone = ActivityUtil.normalizePhone(cursor.getString(1));
                if (!TextUtils.isEmpty(name) && ActivityUtil.isValidPhone(phone)) {
                    // The sort key is lowercased so that extractInitials, which only counts a to
                    // z, sees its letters.
                    String key = cursor.getString(2).toLowerCase();
                    int contactId = cursor.getInt(3);
                    if (!indexMap.containsKey(contactId)) {
                        // The index is the list size before the add, so it stays correct even if
                        // contactList already held entries.
                        indexMap.put(contactId, contactList.size());
                        Contact data = new Contact(contactId);
                        data.setName(name);
                        // Only ASCII letters are kept, so a key like "li ming 2" becomes "liming".
                        data.setSortKey(key.replaceAll("[^a-zA-Z]", ""));
                        data.setPinyinFir(extractInitials(key));
                        data.setPhones(phone);
                        contactList.add(data);
                    } else {
                        // Name and sort key come from the first accepted row for this id; later
                        // rows only add a phone.
                        Contact data = (Contact) contactList.get(indexMap
                                .get(contactId));
                        data.addPhone(phone);
                    }
                }
            }
            cursor.close();
        }

        // Load contact emails.
        projection = new String[]{
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,};
        // Emails share the same indexMap. A contact already seen with a phone gains its emails,
        // and a contact with only emails is created here with its first email.
        cursor = resolver.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection,
                selection, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String email = cursor.getString(1);
                if (!TextUtils.isEmpty(name) && ActivityUtil.isValidEmail(email)) {
                    String key = cursor.getString(2).toLowerCase();
                    int contactId = cursor.getInt(3);
                    if (!indexMap.containsKey(contactId)) {
                        indexMap.put(contactId, contactList.size());
                        Contact data = new Contact(contactId);
                        data.setName(name);
                        data.setSortKey(key.replaceAll("[^a-zA-Z]", ""));
                        data.setPinyinFir(extractInitials(key));
                        data.setEmails(email);
                        contactList.add(data);
                    } else {
                        Contact data = (Contact) contactList.get(indexMap
                                .get(contactId));
                        data.addEmail(email);
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * Does the same merging as loadDeviceContacts, but queries the provider once per requested raw
     * contact id, first for phones and then for emails. indexMap is rebuilt for each id, so an id
     * listed twice yields two separate Contact entries. An id whose rows all fail the name or
     * validity checks adds nothing.
     */
    @SuppressLint("UseSparseArrays")
    private void loadContactsById(List contactList, List contactIds) {
        String[] projection = null;
        String sortOrder = null;

        ContentResolver resolver = context.getContentResolver();
        for (Object object : contactIds) {
            Integer contactIdObject = (Integer) object;
            int contactId = contactIdObject;
            // Every row of both queries belongs to this one id, so the projections below leave out
            // the raw contact id column.
            String selection = ContactsContract.Data.RAW_CONTACT_ID + "="
                    + contactId;
            Map<Integer, Integer> indexMap = new HashMap<Integer, Integer>();

            // Load contact phones.
            projection = new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,};
            Cursor cursor = resolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection, selection, null, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String phone = ActivityUtil.normalizePhone(cursor
                            .getString(1));
                    if (!TextUtils.isEmpty(name)
                            && ActivityUtil.isValidPhone(phone)) {
                        String key = cursor.getString(2).toLowerCase();
                        // indexMap holds at most this one id. The first accepted row creates the
                        // Contact, and later rows add to it.
                        if (!indexMap.containsKey(contactId)) {
                            indexMap.put(contactId, contactList.size());
                            Contact data = new Contact(contactId);
                            data.setName(name);
                            data.setSortKey(key.replaceAll("[^a-zA-Z]", ""));
                            data.setPinyinFir(extractInitials(key));
                            data.setPhones(phone);
                            contactList.add(data);
                        } else {
                            Contact data = (Contact) contactList.get(indexMap
                                    .get(contactId));
                            data.addPhone(phone);
                        }
                    }
                }
                cursor.close();
            }

            // Load contact emails.
            projection = new String[]{
                    ContactsContract.Data.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Email.DATA,
                    ContactsContract.CommonDataKinds.Email.SORT_KEY_PRIMARY,};
            cursor = resolver.query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    projection, selection, null, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String email = cursor.getString(1);
                    if (!TextUtils.isEmpty(name)
                            && ActivityUtil.isValidEmail(email)) {
                        String key = cursor.getString(2).toLowerCase();
                        if (!indexMap.containsKey(contactId)) {
                            indexMap.put(contactId, contactList.size());
                            Contact data = new Contact(contactId);
                            data.setName(name);
                            data.setSortKey(key.replaceAll("[^a-zA-Z]", ""));
                            data.setPinyinFir(extractInitials(key));
                            data.setEmails(email);
                            contactList.add(data);
                        } else {
                            Contact data = (Contact) contactList.get(indexMap
                                    .get(contactId));
                            data.addEmail(email);
                        }
                    }
                }
                cursor.close();
            }
        }
    }

    /**
     * A non-empty id list reloads only those contacts and leaves missing-contact handling off.
     * Otherwise all device contacts are loaded, and stored contacts absent from the device are
     * marked DEL.
     */
    protected Integer runLoad(Void... param) {
        boolean handleMissingContacts = false;
        List sourceContacts = new ArrayList<Contact>();
        if (contacts != null&&contacts.size()>0) {
            loadContactsById(sourceContacts, contacts);
        } else {
            loadDeviceContacts(sourceContacts);
            handleMissingContacts=true;
        }
        ContactStore source = new ContactStore();
        source.setContacts(sourceContacts);
        ContactStore target = new ContactStore();
        // The target is the full stored set, so with a partial source only the listed ids can
        // match and the rest of the target is left as is.
        target.load(DbManager.getDatabase(1));
        return diffContacts(source, target, handleMissingContacts);
    }

    @Override
    protected Object doInBackground(Object... param) {
        // Task parameters are ignored; the Integer from runLoad is what onPostExecute passes to
        // the callback.
        return runLoad();
    }
}
