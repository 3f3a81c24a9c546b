/*
 * Records in contact_relations which system contact a user's details were written to, and pushes
 * those details into the Android contacts provider. syncWithSystemContacts first checks that the
 * linked contact still exists. If it does not, a new raw contact is created from the user's stored
 * details; otherwise only the phones and emails the contact lacks, found by selectMissingDetails,
 * are added. A successful sync sets localSave and the UPDATE state, and save then inserts, updates
 * or deletes the row according to that state.
 */
package com.valritia.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.valritia.model.enums.ContactFieldType;
import com.valritia.util.ActivityUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/// ## ContactRelation
///
/// Links a user to the system contact the user's details were saved to
///
public class ContactRelation extends BaseRecord {
	/**
	 * A value of 0 or less means no linked contact; syncWithSystemContacts resets it to -1 when
	 * the linked contact turns out invalid.
	 */
	private int contactId;
	private int userId;
	private boolean localSave = false;
	private boolean newRelation = false;
	private long created = 0;

	public ContactRelation(int userId) {
		this.userId = userId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	/**
	 * Reads the row for userId. When no row exists, every field and the state are left as they
	 * were.
	 */
	@Override
	public void load(SQLiteDatabase db) {
		String[] COLUMNS = new String[] { "contact_id", "user_id",
				"is_local_save", "is_new", "created" };
		int userId = this.userId;
		int contactId = -1;
		boolean localSave = false;
		boolean newRelation = false;
		long created = 0;

		Cursor cursor = db.query("contact_relations", COLUMNS, "user_id=?",
				new String[] { String.valueOf(this.userId) }, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
			userId = cursor.getInt(cursor.getColumnIndex("user_id"));
			localSave = (cursor.getInt(cursor.getColumnIndex("is_local_save")) > 0);
			newRelation = (cursor.getInt(cursor.getColumnIndex("is_new")) > 0);
			created = cursor.getLong(cursor.getColumnIndex("created"));

			this.userId = userId;
			this.contactId = contactId;
			this.localSave = localSave;
			this.newRelation = newRelation;
			this.created = created;
			state = SyncState.OLD;
		}
		cursor.close();
	}

	public void setLocalSave(boolean localSave) {
		this.localSave = localSave;
	}

	/**
	 * Returns true only when the provider inserts finish without an exception; any exception is
	 * turned into false.
	 */
	public boolean syncWithSystemContacts(ContentResolver cr, SQLiteDatabase db,
			List selectedFieldTypes) {
		boolean succeeded = false;
		Contact c = new Contact(contactId);
		// A stored id is checked against the provider; an invalid contact is treated as unlinked
		// so that a new one is created below.
		if (contactId > 0) {
			c.load(db);
			if (c.isInvalid()) {
				contactId = -1;
			}
		}
		if (contactId <= 0) {
			DetailStore p = new DetailStore();
			p.setUserId(userId);
			// Only the details of the selected field types are loaded, so only those reach the
			// contacts provider.
			p.load(db, selectedFieldTypes);
			try {
				succeeded = insertRawContact(cr, p.getDetails());
			} catch (Exception e) {
				succeeded = false;
			}
			if (succeeded) {
				localSave = true;
				setState(SyncState.UPDATE);
			}
		} else {
			DetailStore p = new DetailStore();
			p.setUserId(userId);
			p.load(db, selectedFieldTypes);
			try {
				// Adds only what the existing contact lacks, leaving the values it already has
				// untouched.
				succeeded = insertDetails(cr, contactId,
						selectMissingDetails(p, c));
			} catch (Exception e) {
				succeeded = false;
			}
			if (succeeded) {
				localSave = true;
				setState(SyncState.UPDATE);
			}
		}
		return succeeded;
	}

	/**
	 * Collects the user's phone and email details that contact c lacks. Example: the contact has
	 * phones "123,456"; a phone detail that normalizes to "456" is skipped, while "789" is
	 * returned. Details of other types are never returned.
	 */
	private List selectMissingDetails(DetailStore p, Contact c) {
		Set values = new HashSet();
		String[] ss = c.getPhones().split(",");
		for (int i = 0; i < ss.length; i++) {
			values.add(ss[i]);
		}
		ss = c.getEmails().split(",");
		for (int i = 0; i < ss.length; i++) {
			values.add(ss[i]);
		}

		List details = new ArrayList();
		for (Iterator i = p.getDetails().iterator(); i.hasNext();) {
			ContactDetail d = (ContactDetail) i.next();
			if (ContactFieldType.isPhone(d.getType())) {
				// Phones are compared after normalization and emails exactly as stored.
				if (!values.contains(ActivityUtil.normalizePhone(d.getValue()))) {
					details.add(d);
				}
			} else if (ContactFieldType.isEmail(d.getType())) {
				if (!values.contains(d.getValue())) {
					details.add(d);
				}
			}
		}
		return details;
	}

	/**
	 * Adds each phone as a mobile number and each email as a work address to contactId. Insert
	 * exceptions reach the caller, which treats them as failure.
	 */
	private boolean insertDetails(ContentResolver cr, int contactId,
			List details) {
		ContentValues values = new ContentValues();
		for (Iterator i = details.iterator(); i.hasNext();) {
			ContactDetail d = (ContactDetail) i.next();
			if (ContactFieldType.isPhone(d.getType())) {
				values.clear();
				values.put(Data.RAW_CONTACT_ID, contactId);
				values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.TYPE, Phone.TYPE_MOBILE);
				values.put(Phone.NUMBER, d.getValue());
				cr.insert(Data.CONTENT_URI, values);
			} else if (ContactFieldType.isEmail(d.getType())) {
				values.clear();
				values.put(Data.RAW_CONTACT_ID, contactId);
				values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
				values.put(Email.TYPE, Email.TYPE_WORK);
				values.put(Email.DATA, d.getValue());
				cr.insert(Data.CONTENT_URI, values);
			}
		}
		return true;
	}

	/**
	 * Creates a raw contact from the first D_NAME detail, then adds the phones and emails. It sets
	 * contactId to the new raw contact id.
	 */
	private boolean insertRawContact(ContentResolver cr, List details) {
		ContentValues values = new ContentValues();
		String name = "";
		for (Iterator i = details.iterator(); i.hasNext();) {
			ContactDetail d = (ContactDetail) i.next();
			if (ContactFieldType.D_NAME == d.getType()) {
				name = d.getValue();
				break;
			}
		}
		// With no D_NAME detail the method returns false and adds no raw contact.
		if (name.isEmpty()) {
			return false;
		}
		// Inserting empty values creates the raw contact, and its id is taken from the returned
		// URI.
		Uri contacUri = cr.insert(RawContacts.CONTENT_URI, values);
		long contactID = ContentUris.parseId(contacUri);

		// The new id is stored in contactId. An id outside int range makes parseInt throw
		// NumberFormatException.
		contactId = Integer.parseInt(String.valueOf(contactID));

		values.clear();
		values.put(Data.RAW_CONTACT_ID, contactID);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		// The whole name goes into GIVEN_NAME.
		values.put(StructuredName.GIVEN_NAME, name);
		cr.insert(Data.CONTENT_URI, values);

		for (Iterator i = details.iterator(); i.hasNext();) {
			ContactDetail d = (ContactDetail) i.next();
			if (ContactFieldType.isPhone(d.getType())) {
				values.clear();
				values.put(Data.RAW_CONTACT_ID, contactID);
				values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.TYPE, Phone.TYPE_MOBILE);
				values.put(Phone.NUMBER, d.getValue());
				cr.insert(Data.CONTENT_URI, values);
			} else if (ContactFieldType.isEmail(d.getType())) {
				values.clear();
				values.put(Data.RAW_CONTACT_ID, contactID);
				values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
				values.put(Email.TYPE, Email.TYPE_WORK);
				values.put(Email.DATA, d.getValue());
				cr.insert(Data.CONTENT_URI, values);
			}
		}
		return true;
	}

	/**
	 * True when every selected phone and email of the user already appears on contact c.
	 */
	public boolean isFullySynced(SQLiteDatabase db, Contact c,
			List selectedFieldTypes) {
		DetailStore p = new DetailStore();
		p.setUserId(userId);
		p.load(db, selectedFieldTypes);
		return selectMissingDetails(p, c).size() == 0;
	}

	public int getUserId() {
		return userId;
	}

	/**
	 * OLD does nothing and DEL deletes the user's row. NEW inserts and UPDATE updates, with the
	 * booleans stored as 1 or 0. Afterwards the state becomes OLD.
	 */
	@Override
	public void save(SQLiteDatabase db) {
		if (state == SyncState.OLD) {
			return;
		}
		if (state == SyncState.DEL) {
			db.delete("contact_relations", "user_id=?",
					new String[] { String.valueOf(userId) });
			return;
		}

		ContentValues values = new ContentValues();
		values.put("contact_id", contactId);
		values.put("user_id", userId);
		values.put("is_local_save", localSave ? 1 : 0);
		values.put("is_new", newRelation ? 1 : 0);
		values.put("created", created);
		if (state == SyncState.NEW) {
			db.insert("contact_relations", null, values);
		} else if (state == SyncState.UPDATE) {
			db.update("contact_relations", values, "user_id=?",
					new String[] { String.valueOf(userId) });
		}
		state = SyncState.OLD;
	}

	public void setNewRelation(boolean newRelation) {
		this.newRelation = newRelation;
	}

	public int getContactId() {
		return contactId;
	}

	public boolean isLocalSave() {
		return localSave;
	}

	public long getCreated() {
		return created;
	}

	@Override
	public String toString() {
		return "ContactRelation [userID=" + userId + ", contactID="
				+ contactId + ", isLocalSave=" + localSave + ", isNew="
				+ newRelation + ", created=" + created + ", status=" + state
				+ "]";
	}
}
